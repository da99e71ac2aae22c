/*
 * Reads lookup and access-control tables and turns the returned rows into maps. Each get method
 * builds an ExecuteBean holding SQL, or for tconfig a bean describing the table, and passes it to
 * the inherited getEntities with an AccessorBean and a GlobalBean. The overloads that take a
 * section and program id build that GlobalBean themselves, most with action "collect". The
 * matching create methods hand the loaded EntityBean to the inherited createMapEntities or
 * createMapEntries, naming the columns to use. A separate helper picks a random file name from a
 * directory, and main drives some of these calls from command-line flags and prints the results.
 */
package com.fs.dev.strok;

import com.fs.bean.EntityBean;
import com.fs.bean.ExecuteBean;
import com.fs.bean.misc.KnSQL;
import com.fs.bean.util.AccessorBean;
import com.fs.bean.util.GlobalBean;
import com.fs.dev.library.SmartUtility;
import com.fs.interfaces.RelatableInterface;

import java.io.File;
import java.sql.Types;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Adds no state of its own: every constructor passes its argument straight to SmartUtility, which
 * supplies getEntities, the map builders and the parent version text.
 */
public class StrokUtility extends SmartUtility {
  public StrokUtility() {
    super();
  }
  
  public StrokUtility(GlobalBean global) {
    super(global);
  }
  
  public StrokUtility(RelatableInterface parent) {
    super(parent);
  }
  
  public StrokUtility(String section) {
    super(section);
  }
  
  public StrokUtility(String section, String progid) {
    super(section, progid);
  }

  /**
   * The flags -u, -pid, -ms, -act, -dir and -exc each take the following argument as their value,
   * and a flag in last position has no value and does nothing. The GlobalBean starts with action
   * "collect". No AccessorBean is built, so every query here runs with a null accessor. The
   * process always ends through System.exit(0), so the exit status is 0 whether or not an
   * exception was printed.
   */
  public static void main(String[] args) {
    try {
      StrokUtility util = new StrokUtility();
      if (args.length > 0) {
        String except = null,
          directory = "";
        String action = null;
        GlobalBean global = new GlobalBean();
        global.setFsAction("collect");
        String para;
        // Values are read at i + 1 without advancing i, so on the next pass each value is tested
        // against the flags too, and any argument that matches no flag falls through every branch.
        for (int i = 0, isz = args.length; i < isz; i++) {
          para = args[i];
          if (para.equalsIgnoreCase("-u")) {
            if (args.length > i + 1) {
              // The user id goes into the fsUser variable of the global bean, not into an
              // AccessorBean.
              global.setFsVar("fsUser", args[i + 1]);
            }
          }
          else if (para.equalsIgnoreCase("-pid")) {
            if (args.length > i + 1) {
              global.setFsProg(args[i + 1]);
            }
          }
          else if (para.equalsIgnoreCase("-ms")) {
            if (args.length > i + 1) {
              global.setFsSection(args[i + 1]);
            }
          }
          else if (para.equalsIgnoreCase("-act")) {
            if (args.length > i + 1) {
              action = args[i + 1];
            }
          }
          else if (para.equalsIgnoreCase("-dir")) {
            if (args.length > i + 1) {
              directory = args[i + 1];
            }
          }
          else if (para.equalsIgnoreCase("-exc")) {
            if (args.length > i + 1) {
              except = args[i + 1];
            }
          }
        }
        // Without -act only the parsing happens and nothing is queried.
        if (action != null) {
          // "random" is compared case-sensitively, unlike the other actions. After the name is
          // printed, control falls through to the chain below, where no branch matches, so bean
          // and map stay null. Example: -act random -dir data -exc log prints one entry of data
          // whose name does not contain "log".
          if (action.equals("random")) {
            String filename = util.getRandomFile(directory, except == null ? null: new String[]{except});
            System.out.println("random file = " + filename);
          }
          EntityBean bean = null;
          Map map = null;
          // Each branch loads rows with a null accessor and builds the map from that same bean, so
          // the printed map and the printed rows come from one query. An unknown action leaves
          // both null and prints nothing more.
          if ("product".equalsIgnoreCase(action)) {
            bean = util.getProduct(null, global);
            map = util.createProduct(bean);
          }
          else if ("role".equalsIgnoreCase(action)) {
            bean = util.getRole(null, global);
            map = util.createRole(bean);
          }                
          else if ("group".equalsIgnoreCase(action)) {
            bean = util.getGroup(null, global);
            map = util.createGroup(bean);
          }                
          else if ("program".equalsIgnoreCase(action)) {
            bean = util.getProgram(null, global);
            map = util.createProgram(bean);
          }
          else if ("zone".equalsIgnoreCase(action)) {
            bean = util.getZone(null, global);
            map = util.createZone(bean);
          }
          if (map != null) {
            System.out.println("map : " + map.getClass() + ", " + map);
          }
          if (bean != null) {
            // elements may return null, which is why it is checked before the rows are walked.
            Enumeration ens = bean.elements();
            if (ens != null) {
              while (ens.hasMoreElements()) {
                System.out.println(ens.nextElement());
              }
            }            
            // Both inherited list builders receive null for their last two arguments, and each
            // result is printed.
            List list = util.createListEntities(bean, null, null);
            System.out.println("create list entities : " + list);
            list = util.createEntitiesAsList(bean, null, null);
            System.out.println("create as list : " + list);
          }          
        }
      }
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
    System.exit(0);
  }
  
  /**
   * Like the other accessor overloads, this one only loads rows with the matching get method and
   * hands the bean to the EntityBean overload.
   */
  public Map createAmphur(AccessorBean accessor, GlobalBean global) throws Exception {
    return createAmphur(getAmphur(accessor, global));
  }
  
  public Map createAmphur(AccessorBean accessor, String section, String pid) throws Exception {
    return createAmphur(getAmphur(accessor, section, pid));
  }

  /**
   * Passes provincecode alone as the leading column, with amphurcode and amphurname as the last
   * two. getAmphur sorts by zoneid first, then provincecode.
   */
  public Map createAmphur(EntityBean entity) throws Exception {
    return createMapEntries(entity, null, "provincecode", "amphurcode", "amphurname");
  }

  public Map createCountry(AccessorBean accessor, GlobalBean global) throws Exception {
    return createCountry(getCountry(accessor, global));
  }
  
  public Map createCountry(AccessorBean accessor, String section, String pid) throws Exception {
    return createCountry(getCountry(accessor, section, pid));
  }
  
  public Map createCountry(EntityBean entity) throws Exception {
    // The label column is countrytname. getCountry also loads countryename, which this map does
    // not use.
    return createMapEntities(entity, null, null, "countrycode", "countrytname");
  }

  public Map createDistrict(AccessorBean accessor, GlobalBean global) throws Exception {
    return createDistrict(getDistrict(accessor, global));
  }
  
  public Map createDistrict(AccessorBean accessor, String section, String pid) throws Exception {
    return createDistrict(getDistrict(accessor, section, pid));
  }
  
  public Map createDistrict(EntityBean entity) throws Exception {
    // Unlike createAmphur, the leading columns go in as an array of two, provincecode and
    // amphurcode, ahead of districtcode and districtname.
    return createMapEntries(entity, null, new String[]{"provincecode", "amphurcode"}, "districtcode", "districtname");
  }
          
  public Map createGroup(AccessorBean accessor, GlobalBean global) throws Exception {
    return createGroup(getGroup(accessor, global));
  }
  
  public Map createGroup(AccessorBean accessor, String section, String pid) throws Exception {
    return createGroup(getGroup(accessor, section, pid));
  }
  
  public Map createGroup(EntityBean entity) throws Exception {
    // Group and product rows come from select * queries, so groupname, description and product
    // depend on the table layout rather than on a column list in the query.
    return createMapEntities(entity, null, null, "groupname", "description");
  }          

  public Map createProduct(AccessorBean accessor, GlobalBean global) throws Exception {
    return createProduct(getProduct(accessor, global));
  }
  
  public Map createProduct(AccessorBean accessor, String section, String pid) throws Exception {
    return createProduct(getProduct(accessor, section, pid));
  }
  
  public Map createProduct(EntityBean entity) throws Exception {
    return createMapEntities(entity, null, null, "product", "description");
  }          

  /**
   * Defaults the program table to tprog. The tablename overloads build the same map from another
   * table, which must have programid and progname columns.
   */
  public Map createProgram(AccessorBean accessor, GlobalBean global) throws Exception {
    return createProgram(accessor, global, "tprog");
  }
  
  public Map createProgram(AccessorBean accessor, GlobalBean global, String tablename) throws Exception {
    return createProgram(getProgram(accessor, global, tablename));
  }
  
  public Map createProgram(AccessorBean accessor, String section, String pid) throws Exception {
    return createProgram(accessor, section, pid, "tprog");
  }
  
  public Map createProgram(AccessorBean accessor, String section, String pid, String tablename) throws Exception {
    return createProgram(getProgram(accessor, section, pid, tablename));
  }
  
  /**
   * Keys are programid and labels are progname. createProgramDescription and createProgramIcon
   * read other columns from the same program rows.
   */
  public Map createProgram(EntityBean entity) throws Exception {
    return createMapEntities(entity, null, null, "programid", "progname");
  }          
  
  /**
   * Passes the product value with the column name "product" in the second and third positions,
   * where the unfiltered maps pass null. createProgramBySystem does the same with "system".
   */
  public Map createProgramByProduct(EntityBean entity, String product) throws Exception {
    return createMapEntities(entity, product, "product", "programid", "progname");
  }
  
  public Map createProgramBySystem(EntityBean entity, String system) throws Exception {
    return createMapEntities(entity, system, "system", "programid", "progname");
  }
  
  /**
   * Uses the same column pair as createProgram(EntityBean), applied to beans from
   * getProgramByUser, whose rows hold only the program table's columns.
   */
  public Map createProgramByUser(EntityBean entity) throws Exception {
    return createMapEntities(entity, null, null, "programid", "progname");
  }
  
  public Map createProgramByUser(String userid, AccessorBean accessor, GlobalBean global) throws Exception {
    return createProgramByUser(userid, accessor, global, "tprog");
  }
  
  public Map createProgramByUser(String userid, AccessorBean accessor, GlobalBean global, String tablename) throws Exception {
    return createProgramByUser(getProgramByUser(userid, accessor, global, tablename));
  }
  
  public Map createProgramByUser(String userid, AccessorBean accessor, String section, String pid) throws Exception {
    return createProgramByUser(userid, accessor, section, pid, "tprog");
  }
  
  public Map createProgramByUser(String userid, AccessorBean accessor, String section, String pid, String tablename) throws Exception {
    return createProgramByUser(getProgramByUser(userid, accessor, section, pid, tablename));
  }
  
  public Map createProgramConfig(AccessorBean accessor, GlobalBean global) throws Exception {
    return createProgramConfig(getProgramConfig(accessor, global));
  }
  
  public Map createProgramConfig(AccessorBean accessor, String section, String pid) throws Exception {
    return createProgramConfig(getProgramConfig(accessor, section, pid));
  }
  
  public Map createProgramConfig(EntityBean entity) throws Exception {
    // Keys on xmlfile rather than progid, so a Map result can hold only one entry for each xmlfile
    // value.
    return createMapEntities(entity, null, null, "xmlfile", "progname");
  }          
  
  public Map createProgramDescription(AccessorBean accessor, GlobalBean global) throws Exception {
    // Loads through getProgram's default tprog table and pairs programid with description.
    return createProgramDescription(getProgram(accessor, global));
  }  

  public Map createProgramDescription(AccessorBean accessor, String section, String pid) throws Exception {
    return createProgramDescription(getProgram(accessor, section, pid));
  }

  public Map createProgramDescription(EntityBean entity) throws Exception {
    return createMapEntities(entity, null, null, "programid", "description");
  }  

  public Map createProgramIcon(AccessorBean accessor, GlobalBean global) throws Exception {
    return createProgramIcon(getProgram(accessor, global));
  }
  
  public Map createProgramIcon(AccessorBean accessor, String section, String pid) throws Exception {
    return createProgramIcon(getProgram(accessor, section, pid));
  }
  
  public Map createProgramIcon(EntityBean entity) throws Exception {
    return createMapEntities(entity, null, null, "programid", "iconfile");
  }          

  public Map createProvince(AccessorBean accessor, GlobalBean global) throws Exception {
    return createProvince(getProvince(accessor, global));
  }
  
  public Map createProvince(AccessorBean accessor, String section, String pid) throws Exception {
    return createProvince(getProvince(accessor, section, pid));
  }
  
  public Map createProvince(EntityBean entity) throws Exception {
    return createMapEntities(entity, null, null, "provincecode", "provincetname");
  }          
  
  public Map createProvinceByOrder(AccessorBean accessor, GlobalBean global, String orderFieldName) throws Exception {
    // Reuses createProvince, so the only change is the order in which rows reach the map builder.
    return createProvince(getProvinceByOrder(accessor, global, orderFieldName));
  }
  
  public Map createProvinceByOrder(AccessorBean accessor, String section, String pid, String orderFieldName) throws Exception {
    return createProvince(getProvinceByOrder(accessor, section, pid, orderFieldName));
  }
  
  public Map createRole(AccessorBean accessor, GlobalBean global) throws Exception {
    return createRole(getRole(accessor, global));
  }
  
  public Map createRole(AccessorBean accessor, String section, String pid) throws Exception {
    return createRole(getRole(accessor, section, pid));
  }
  
  public Map createRole(EntityBean entity) throws Exception {
    return createMapEntities(entity, null, null, "roleid", "rolename");
  }          
          
  public Map createZone(AccessorBean accessor, GlobalBean global) throws Exception {
    return createZone(getZone(accessor, global));
  }
  
  public Map createZone(AccessorBean accessor, String section, String pid) throws Exception {
    return createZone(getZone(accessor, section, pid));
  }
  
  public Map createZone(EntityBean entity) throws Exception {
    return createMapEntities(entity, null, null, "zoneid", "zonetname");
  }          
  
  @Override
  public String fetchVersion() {
    // Appends this class and its revision tag to the parent's text, ending with a newline.
    // Class.toString puts "class " before the qualified name.
    return super.fetchVersion() + StrokUtility.class + "=$Revision: FS-20170623-090500 $\n";
  }
  
  public EntityBean getAmphur(AccessorBean accessor, GlobalBean global) throws Exception {
    // clear starts the statement empty before the fragments are appended, and each fragment ends
    // in a space so the next one joins cleanly. Rows arrive sorted by zone, then province, then
    // amphur.
    ExecuteBean entity = new ExecuteBean();
    KnSQL knsql = entity.getKnSQL();
    knsql.clear();
    knsql.append("select provincecode,amphurcode,amphurname,zoneid ");
    knsql.append("from tamphur ");
    knsql.append("order by zoneid,provincecode,amphurcode ");
    return getEntities(entity, accessor, global);
  }
  
  public EntityBean getAmphur(AccessorBean accessor, String section, String pid) throws Exception {
    // Builds a fresh GlobalBean from the section and program id with action "collect", the same
    // shape main builds, and delegates. The other section/pid overloads follow this pattern,
    // except getUser, which sets "retrieve".
    GlobalBean global = new GlobalBean();
    global.setFsSection(section);
    global.setFsProg(pid);
    global.setFsAction("collect");
    return getAmphur(accessor, global);
  }
  
  public EntityBean getConfig(AccessorBean accessor, GlobalBean global) throws Exception {
    // No SQL is written here. The bean names the table tconfig and declares category, colname and
    // colvalue as VARCHAR, and that bean goes to getEntities in place of an ExecuteBean query.
    EntityBean entity = new EntityBean();
    entity.setTable("tconfig");
    entity.addSchema("category", Types.VARCHAR);
    entity.addSchema("colname", Types.VARCHAR);
    entity.addSchema("colvalue", Types.VARCHAR);
    return getEntities(entity, accessor, global);
  }
  
  public EntityBean getConfig(AccessorBean accessor, String section, String pid) throws Exception {
    GlobalBean global = new GlobalBean();
    global.setFsSection(section);
    global.setFsProg(pid);
    global.setFsAction("collect");
    return getConfig(accessor, global);
  }
  
  public Map getConfigByCategory(EntityBean entity, String gid) throws Exception {
    // Passes gid and "category" in the positions where the filtered program maps pass a product or
    // system, with colname as the key column and colvalue as the value column.
    return createMapEntities(entity, gid, "category", "colname", "colvalue");
  }
  
  public EntityBean getCountry(AccessorBean accessor, GlobalBean global) throws Exception {
    ExecuteBean entity = new ExecuteBean();
    KnSQL knsql = entity.getKnSQL();
    knsql.clear();
    knsql.append("select countrycode,countryename,countrytname ");
    knsql.append("from tcountry ");
    knsql.append("order by countrycode ");
    return getEntities(entity, accessor, global);
  }
  
  public EntityBean getCountry(AccessorBean accessor, String section, String pid) throws Exception {
    GlobalBean global = new GlobalBean();
    global.setFsSection(section);
    global.setFsProg(pid);
    global.setFsAction("collect");
    return getCountry(accessor, global);
  }
  
  public EntityBean getDistrict(AccessorBean accessor, GlobalBean global) throws Exception {
    ExecuteBean entity = new ExecuteBean();
    KnSQL knsql = entity.getKnSQL();
    knsql.clear();
    knsql.append("select provincecode,amphurcode,districtcode,districtname,zoneid ");
    knsql.append("from tdistrict ");
    knsql.append("order by zoneid,provincecode,amphurcode,districtcode ");
    return getEntities(entity, accessor, global);
  }
  
  public EntityBean getDistrict(AccessorBean accessor, String section, String pid) throws Exception {
    GlobalBean global = new GlobalBean();
    global.setFsSection(section);
    global.setFsProg(pid);
    global.setFsAction("collect");
    return getDistrict(accessor, global);
  }

  public EntityBean getGroup(AccessorBean accessor, GlobalBean global) throws Exception {
    ExecuteBean entity = new ExecuteBean();
    KnSQL knsql = entity.getKnSQL();
    knsql.clear();
    // select * takes whatever columns tgroup has, and createGroup expects groupname and
    // description among them.
    knsql.append("select * ");
    knsql.append("from tgroup ");
    knsql.append("order by groupname ");
    return getEntities(entity, accessor, global);
  }
  
  public EntityBean getGroup(AccessorBean accessor, String section, String pid) throws Exception {
    GlobalBean global = new GlobalBean();
    global.setFsSection(section);
    global.setFsProg(pid);
    global.setFsAction("collect");
    return getGroup(accessor, global);
  }
  
  public EntityBean getProduct(AccessorBean accessor, GlobalBean global) throws Exception {
    ExecuteBean entity = new ExecuteBean();
    KnSQL knsql = entity.getKnSQL();
    knsql.clear();
    knsql.append("select * ");
    knsql.append("from tprod ");
    knsql.append("order by product ");
    return getEntities(entity, accessor, global);
  }
  
  public EntityBean getProduct(AccessorBean accessor, String section, String pid) throws Exception {
    GlobalBean global = new GlobalBean();
    global.setFsSection(section);
    global.setFsProg(pid);
    global.setFsAction("collect");
    return getProduct(accessor, global);
  }

  public EntityBean getProgram(AccessorBean accessor, GlobalBean global) throws Exception {
    return getProgram(accessor, global, "tprog");
  }
  
  /**
   * The table name is appended as given, followed by a separate space, so "tprog" yields select *
   * from tprog order by programid. Any table passed in needs a programid column for the ordering.
   */
  public EntityBean getProgram(AccessorBean accessor, GlobalBean global, String tablename) throws Exception {
    ExecuteBean entity = new ExecuteBean();
    KnSQL knsql = entity.getKnSQL();
    knsql.clear();
    knsql.append("select * ");
    knsql.append("from ");
    knsql.append(tablename);
    knsql.append(" ");
    knsql.append("order by programid ");
    return getEntities(entity, accessor, global);
  }

  public EntityBean getProgram(AccessorBean accessor, String section, String pid) throws Exception {
    return getProgram(accessor, section, pid, "tprog");
  }

  public EntityBean getProgram(AccessorBean accessor, String section, String pid, String tablename) throws Exception {
    GlobalBean global = new GlobalBean();
    global.setFsSection(section);
    global.setFsProg(pid);
    global.setFsAction("collect");
    return getProgram(accessor, global, tablename);
  }

  public EntityBean getProgramByUser(String userid, AccessorBean accessor, GlobalBean global) throws Exception {
    return getProgramByUser(userid, accessor, global, "tprog");
  }
  
  public EntityBean getProgramByUser(String userid, AccessorBean accessor, GlobalBean global, String tablename) throws Exception {
    ExecuteBean entity = new ExecuteBean();
    KnSQL knsql = entity.getKnSQL();
    knsql.clear();
    // Selects only the program table's columns. The joins go from the program table to tproggrp on
    // programid and then to tusergrp on groupname, limited to one user. Nothing removes
    // duplicates, so a program linked to two of the user's groups comes back once for each.
    knsql.append("select " + tablename + ".* ");
    knsql.append("from " + tablename + ",tproggrp,tusergrp ");
    knsql.append("where tusergrp.userid = ?userid ");
    knsql.append("and tusergrp.groupname = tproggrp.groupname ");
    knsql.append("and tproggrp.programid = " + tablename + ".programid ");
    knsql.append("order by programid ");
    // Binds the named ?userid placeholder in the where clause to the given user id.
    knsql.setParameter("userid", userid);
    return getEntities(entity, accessor, global);
  }
  
  public EntityBean getProgramByUser(String userid, AccessorBean accessor, String section, String pid, String tablename) throws Exception {
    GlobalBean global = new GlobalBean();
    global.setFsSection(section);
    global.setFsProg(pid);
    global.setFsAction("collect");
    return getProgramByUser(userid, accessor, global, tablename);
  }

  public EntityBean getProgramConfig(AccessorBean accessor, GlobalBean global) throws Exception {
    ExecuteBean entity = new ExecuteBean();
    KnSQL knsql = entity.getKnSQL();
    knsql.clear();
    // Only these four columns are read, and createProgramConfig uses xmlfile and progname from
    // them.
    knsql.append("select progid,progname,tablename,xmlfile ");
    knsql.append("from tprogconfig ");
    knsql.append("order by progid ");
    return getEntities(entity, accessor, global);
  }
  
  public EntityBean getProgramConfig(AccessorBean accessor, String section, String pid) throws Exception {
    GlobalBean global = new GlobalBean();
    global.setFsSection(section);
    global.setFsProg(pid);
    global.setFsAction("collect");
    return getProgramConfig(accessor, global);
  }
  
  public EntityBean getProvince(AccessorBean accessor, GlobalBean global) throws Exception {
    ExecuteBean entity = new ExecuteBean();
    KnSQL knsql = entity.getKnSQL();
    knsql.clear();
    // Province rows sort by zoneid and then provincecode. getProvinceByOrder allows a different
    // ordering.
    knsql.append("select provincecode,provinceename,provincetname,zoneid ");
    knsql.append("from tprovince ");
    knsql.append("order by zoneid,provincecode ");
    return getEntities(entity, accessor, global);
  }
  
  public EntityBean getProvince(AccessorBean accessor, String section, String pid) throws Exception {
    GlobalBean global = new GlobalBean();
    global.setFsSection(section);
    global.setFsProg(pid);
    global.setFsAction("collect");
    return getProvince(accessor, global);
  }
  
  public EntityBean getProvinceByOrder(AccessorBean accessor, GlobalBean global, String orderFieldName) throws Exception {
    // A null or blank order field falls back to provincetname. For example, "  " trims to length 0
    // and is replaced, while "provincecode" is used as given. No trailing space is needed, since
    // nothing is appended after the field.
    if (orderFieldName == null ||
      orderFieldName.trim().length() <= 0) {
      orderFieldName = "provincetname";
    }
    ExecuteBean entity = new ExecuteBean();
    KnSQL knsql = entity.getKnSQL();
    knsql.clear();
    knsql.append("select provincecode,provinceename,provincetname,zoneid ");
    knsql.append("from tprovince ");
    knsql.append("order by ");
    knsql.append(orderFieldName);
    return getEntities(entity, accessor, global);
  }
  
  public EntityBean getProvinceByOrder(AccessorBean accessor, String section, String pid, String orderFieldName) throws Exception {
    GlobalBean global = new GlobalBean();
    global.setFsSection(section);
    global.setFsProg(pid);
    global.setFsAction("collect");
    return getProvinceByOrder(accessor, global, orderFieldName);
  }
  
  /**
   * Same as the two-argument form with no exclusions.
   */
  public String getRandomFile(String directory) {
    return getRandomFile(directory, null);
  }
  
  public String getRandomFile(String directory, String[] excepts) {
    // A null directory, a missing path, a path that is not a directory, or an empty directory each
    // give null. Returned names can belong to subdirectories as well, because listFiles lists
    // every entry.
    if (directory == null) {
      return null;
    }
    File
      dir = new File(directory);
    if (dir.exists()) {
      File[] files = dir.listFiles();
      // listFiles gives null when the path is not a directory
      if (files != null && files.length > 0) {
        File f;
        boolean
          found = false;
        Random
          ran;
        int
          maxquest,
          minquest,
          n;
        // Each pass draws n from 1 to the current array length. With 3 entries, nextInt(3) gives 0
        // to 2, so n runs from 1 to 3 and files[n-1] can reach every slot. The guard below pins n
        // to 1 when one entry is left. A new Random is created on every pass.
        while (! found) {
          minquest = 1;
          maxquest = files.length;
          ran = new Random();
          n = ran.nextInt(maxquest-minquest+1) + minquest;
          if (maxquest <= 1) {
            n = 1;
          }
          f = files[n-1];
          if (f != null) {
            // An exclusion matches anywhere in the name, so "bak" rules out both "a.bak" and
            // "bak1.txt". All exclusions are checked, and any one hit marks the file.
            if (excepts != null) {
              for (String s : excepts) {
                if (f.getName().indexOf(s) >= 0) {
                  found = true;
                }
              }
            }
            if (found) {
              // leave the excepted file out and draw again from the rest
              files[n-1] = files[files.length-1];
              // The last entry moves into the drawn slot and copyOf drops the final slot, so the
              // other entries stay available. For example, [a,b,c] with b excluded becomes [a,c].
              files = Arrays.copyOf(files, files.length-1);
              // found also serves as the exit flag. It becomes true only when no entries remain,
              // which ends the loop so the method returns null. Otherwise it goes back to false
              // for the next draw.
              found = files.length == 0;
              continue;
            }
            // Only the bare name is returned, not the path, so a caller must join it with the
            // directory to open the file.
            return f.getName();
          }
        }
      }
    }
    return null;
  }  
  
  public EntityBean getRole(AccessorBean accessor, GlobalBean global) throws Exception {
    ExecuteBean entity = new ExecuteBean();
    KnSQL knsql = entity.getKnSQL();
    knsql.clear();
    // Only roleid and rolename are read, the same key and label that createRole uses.
    knsql.append("select roleid,rolename ");
    knsql.append("from trole ");
    knsql.append("order by roleid ");
    return getEntities(entity, accessor, global);
  }
  
  public EntityBean getRole(AccessorBean accessor, String section, String pid) throws Exception {
    GlobalBean global = new GlobalBean();
    global.setFsSection(section);
    global.setFsProg(pid);
    global.setFsAction("collect");
    return getRole(accessor, global);
  }

  public EntityBean getUser(AccessorBean accessor, GlobalBean global) throws Exception {
    // A null accessor returns null without running a query, because the user id is taken from
    // accessor.getFsUser().
    if (accessor == null) {
      return null;
    }
    ExecuteBean entity = new ExecuteBean();
    KnSQL knsql = entity.getKnSQL();
    knsql.clear();
    knsql.append("select * ");
    knsql.append("from tuser ");
    knsql.append("where userid = ?userid ");
    knsql.setParameter("userid", accessor.getFsUser());
    return getEntities(entity, accessor, global);
  }

  public EntityBean getUser(AccessorBean accessor, String section, String pid) throws Exception {
    GlobalBean global = new GlobalBean();
    global.setFsSection(section);
    global.setFsProg(pid);
    // Sets action "retrieve" where the other section/pid overloads set "collect".
    global.setFsAction("retrieve");
    return getUser(accessor, global);
  }

  public EntityBean getUser(String userid, String site, String section, String pid) throws Exception {
    // Builds an accessor that holds only the site and the user id, stored under the fsUser
    // variable that main also uses, and then goes through the section/pid overload.
    AccessorBean accessor = new AccessorBean();
    accessor.setFsSite(site);
    accessor.setFsVar("fsUser", userid);
    return getUser(accessor, section, pid);
  }
  
  public EntityBean getZone(AccessorBean accessor, GlobalBean global) throws Exception {
    ExecuteBean entity = new ExecuteBean();
    KnSQL knsql = entity.getKnSQL();
    knsql.clear();
    // createZone uses zonetname as its label. zoneename is loaded but not used there.
    knsql.append("select zoneid,zonetname,zoneename ");
    knsql.append("from tzone ");
    knsql.append("order by zoneid ");
    return getEntities(entity, accessor, global);
  }
  
  public EntityBean getZone(AccessorBean accessor, String section, String pid) throws Exception {
    GlobalBean global = new GlobalBean();
    global.setFsSection(section);
    global.setFsProg(pid);
    global.setFsAction("collect");
    return getZone(accessor, global);
  }

}
