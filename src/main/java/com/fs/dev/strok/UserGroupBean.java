/*
 * Holds two string members, groups and users, in a BeanSchema-derived bean whose getters and
 * setters read and write them by key through getMember and setMember. initialize registers both
 * keys as VARCHAR schema entries. main fills the bean with sample XML, sets up a GlobalBean for an
 * update action and passes both to TheTransportor.transport. It then prints the affected row count
 * and the bean's elements.
 */
package com.fs.dev.strok;

import com.fs.bean.ctrl.TheTransportor;
import com.fs.bean.gener.BeanSchema;
import com.fs.bean.util.GlobalBean;

import java.sql.Types;
import java.util.Enumeration;

public class UserGroupBean extends BeanSchema {
	
	public UserGroupBean() {}
	/**
	 * Appends this class's Class.toString form, such as "class com.fs.dev.strok.UserGroupBean",
	 * and its revision marker to the parent's version text.
	 */
	public String fetchVersion() { return super.fetchVersion()+UserGroupBean.class+"=$Revision: 1.0 $\n"; }
	public String getGroups() {
		return getMember("groups");
	}
	public String getUsers() {
		return getMember("users");
	}
	/**
	 * Calls super first so the parent's setup runs before the two keys are added; these keys must
	 * match the strings passed to getMember and setMember.
	 */
	protected void initialize() {
		super.initialize();
		addSchema("groups",Types.VARCHAR,"Groups");
		addSchema("users",Types.VARCHAR,"Users");
	}
	public static void main(String[] args) {
		try {
			// Groups form a tree: each nested item names its parent in supergroup, so ADMIN sits
			// under MD and four groups sit under ADMIN.
			StringBuffer gbuf = new StringBuffer();

					gbuf.append("<item groupname=\"MD\" description=\"Management Director\">");
					gbuf.append("	<item groupname=\"ADMIN\" supergroup=\"MD\" description=\"Administrator\">");
					gbuf.append("		<item groupname=\"OPERATOR\" supergroup=\"ADMIN\" description=\"Operator\"></item>");
					gbuf.append("		<item groupname=\"TESTER\" supergroup=\"ADMIN\" description=\"Testing\"></item>");
					gbuf.append("		<item groupname=\"TSOGRP\" supergroup=\"ADMIN\" description=\"Testing\"></item>");
					gbuf.append("		<item groupname=\"QA\" supergroup=\"ADMIN\" description=\"Quality Assurance\"></item>");
					gbuf.append("	</item>");
					gbuf.append("</item>");
			
			// Users list their group memberships as gid and role pairs; the admin entry has no
			// groups element.
			StringBuffer ubuf = new StringBuffer();
				
					ubuf.append("<users>");
					ubuf.append("	<user>");
					ubuf.append("		<uid>admin</uid>");
					ubuf.append("		<name>Adminstrator </name>");
					ubuf.append("	</user>");
					ubuf.append("	<user>");
					ubuf.append("		<uid>lma</uid>");
					ubuf.append("		<name>Lena Marsh</name>");
					ubuf.append("		<groups>");
					ubuf.append("			<group>");
					ubuf.append("				<gid>ADMIN</gid>");
					ubuf.append("				<role>ADMIN</role>");
					ubuf.append("			</group>");
					ubuf.append("		</groups>");
					ubuf.append("	</user>");
					ubuf.append("	<user>");
					ubuf.append("		<uid>lms</uid>");
					ubuf.append("		<name>Lena Marsh</name>");
					ubuf.append("		<groups>");
					ubuf.append("			<group>");
					ubuf.append("				<gid>ADMIN</gid>");
					ubuf.append("				<role>ADMIN</role>");
					ubuf.append("			</group>");
					ubuf.append("		</groups>");
					ubuf.append("	</user>");
					ubuf.append("	<user>");
					ubuf.append("		<uid>kbr</uid>");
					ubuf.append("		<name>Kit Brand</name>");
					ubuf.append("		<groups>");
					ubuf.append("			<group>");
					ubuf.append("				<gid>OPERATOR</gid>");
					ubuf.append("				<role>OPERATOR</role>");
					ubuf.append("			</group>");
					ubuf.append("		</groups>");
					ubuf.append("	</user>");
					ubuf.append("</users>");
		
			UserGroupBean fsBean = new UserGroupBean();
			
					fsBean.setGroups(gbuf.toString());
					fsBean.setUsers(ubuf.toString());
			
			GlobalBean fsGlobalBean = new GlobalBean();
			
					fsGlobalBean.setFsProg("tso001");
					fsGlobalBean.setFsVar("fsUser", "lms");
					fsGlobalBean.setFsAction("update");
					
			// Both members are set before the bean is passed in, and the row count is read only
			// after transport returns.
			TheTransportor.transport(fsGlobalBean,fsBean);
			int rows = fsBean.effectedTransactions();
			System.out.println("effected "+rows+" rows.");
			
			System.out.println("this : " + fsBean);
			
			Enumeration fsElements = fsBean.elements();
			// elements() may return null, hence the guard before iterating.
			if(fsElements != null) while(fsElements.hasMoreElements()) {
					System.out.println(fsElements.nextElement());
			}
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		// Runs after the catch as well, so the process exits with status 0 even when an exception
		// was printed.
		System.exit(0);
	}
	public void setGroups(String newGroups) {
		setMember("groups",newGroups);
	}
	public void setUsers(String newUsers) {
		setMember("users",newUsers);
	}
}
