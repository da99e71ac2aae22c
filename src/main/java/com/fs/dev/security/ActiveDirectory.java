/*
 * Binds to an LDAP server over JNDI and searches it for user entries, wrapping each match as an
 * ActiveUser. The uid field selects between two modes that getConnection, getUser and isActive
 * share. With a non-blank uid, the bind name is a DN built from uid, OU and DC, and searches run
 * from the context's base. With a null or blank uid, the bind name is user@domain and searches run
 * under DC components derived from the domain. Callers first obtain a context from getConnection,
 * pass it to getUser or getUsers, then close it themselves.
 */
package com.fs.dev.security;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.Rdn;

public class ActiveDirectory {

    /**
     * Attributes requested by every search in getUser and getUsers; no others are returned.
     */
    private static String[] userAttributes = new String[]{"distinguishedName",
            "cn", "name", "uid", "sn", "givenname", "memberOf",
            "samaccountname", "userPrincipalName"};

    /**
     * Host or host:port the URL is built from; getUser drops the port part and uses the rest as
     * the domain name.
     */
    private String domain = null;
    private String OU = null; // ou=users
    private String DC = null;
    /**
     * Defaults to uid, so a new instance binds with a DN until setUid is given null or blank.
     */
    private String uid = "uid";

    public ActiveDirectory() {
    }

    public ActiveDirectory(String domain) {
        this.domain = domain;
    }

    public ActiveDirectory(String domain, String ou) {
        this.domain = domain;
        this.OU = ou;
    }

    public ActiveDirectory(String domain, String ou, String dc) {
        this.domain = domain;
        this.OU = ou;
        this.DC = dc;
    }

    /**
     * Turns a dotted name into a DN of DC components, e.g. corp.example.com gives
     * DC=corp,DC=example,DC=com. Empty tokens from doubled or edge dots are skipped.
     */
    String toDC(String domainName) {
        StringBuilder buf = new StringBuilder();
        for (String token : domainName.split("\\.")) {
            if (token.length() == 0)
                continue; // defensive check
            if (buf.length() > 0)
                buf.append(",");
            buf.append("DC=").append(token);
        }
        return buf.toString();
    }

    // escapes the special characters of an LDAP search filter value
    private static String escapeFilter(String value) {
        if (value == null)
            return null;
        // Each special character becomes a backslash and two hex digits, so a(b* becomes a\28b\2a
        // and cannot alter the filter's structure; null stays null.
        StringBuilder buf = new StringBuilder();
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\':
                    buf.append("\\5c");
                    break;
                case '*':
                    buf.append("\\2a");
                    break;
                case '(':
                    buf.append("\\28");
                    break;
                case ')':
                    buf.append("\\29");
                    break;
                case '\0':
                    buf.append("\\00");
                    break;
                default:
                    buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Builds the bind principal. With a non-blank uid it is uid=alice, followed by ,OU and ,DC
     * when those are non-blank; e.g. uid, ou=users and dc=example,dc=com give
     * uid=alice,ou=users,dc=example,dc=com. The user name is escaped as an RDN value. Otherwise
     * the result is alice@host, with any :port removed from the domain.
     */
    protected String createPrincipalName(String username, String domainName) {
        StringBuilder buf = new StringBuilder();
        if (getUid() != null && getUid().trim().length() > 0) {
            buf.append(getUid() + "=" + Rdn.escapeValue(username));
            if (getOU() != null && getOU().trim().length() > 0)
                buf.append("," + getOU());

            if (getDC() != null && getDC().trim().length() > 0)
                buf.append("," + getDC());
        } else {
            int idx = domainName.indexOf(":");
            if (idx > 0) {
                domainName = domainName.substring(0, idx);
            }

            buf.append(username).append("@").append(domainName);
        }
        return buf.toString();
    }

    public LdapContext getConnection(String username, String password)
            throws NamingException {
        return getConnection(username, password, getDomain());
    }

    public LdapContext getConnection(String username, String password,
                                     String domainName) throws NamingException {
        return getConnection(username, password, domainName, null);
    }

    public LdapContext getConnection(String username, String password,
                                     String domainName, String serverName) throws NamingException {
        // With no domain, it falls back to the local host's canonical name minus its first label,
        // e.g. pc1.corp.local gives corp.local. A single-label or unresolved name leaves
        // domainName null.
        if (domainName == null) {
            try {
                String fqdn = InetAddress.getLocalHost().getCanonicalHostName();
                if (fqdn.split("\\.").length > 1)
                    domainName = fqdn.substring(fqdn.indexOf(".") + 1);
            } catch (UnknownHostException e) {
            }
        }

        // a blank password would bind without credentials, which a directory may take as anonymous: refuse it
        if (password != null) {
            password = password.trim();
            if (password.length() == 0)
                password = null;
        }
        if (password == null)
            throw new NamingException("Failed to authenticate " + username + "@" + domainName);

        Hashtable props = new Hashtable();
        String principalName = createPrincipalName(username, domainName);

        props.put(Context.SECURITY_PRINCIPAL, principalName);
        if (password != null)
            props.put(Context.SECURITY_CREDENTIALS, password);

        String ldapURL = "ldap://"
                + ((serverName == null) ? domainName : serverName + "."
                + domainName) + '/';

        props.put(Context.INITIAL_CONTEXT_FACTORY,
                "com.sun.jndi.ldap.LdapCtxFactory");

        props.put(Context.PROVIDER_URL, ldapURL);

        // Read timeout in milliseconds, so an unanswered request fails after 60 seconds instead of
        // blocking.
        props.put("com.sun.jndi.ldap.read.timeout", "60000");

        System.out.println("authenticate : " + principalName + " => " + ldapURL);

        // Logs a copy of the environment with the credentials removed, so the password stays out
        // of standard output.
        Hashtable logProps = new Hashtable(props);
        logProps.remove(Context.SECURITY_CREDENTIALS);
        System.out.println(logProps);
        InitialLdapContext context = null;
        try {
            // The bind happens here. A CommunicationException is reported as a connection failure
            // and any other NamingException as an authentication failure; the new exception
            // carries only a message, and the original is printed to standard error.
            context = new InitialLdapContext(props, null);
        } catch (CommunicationException e) {
            e.printStackTrace();
            throw new NamingException("Failed to connect to " + domainName
                    + (serverName == null ? "" : " through " + serverName));
        } catch (NamingException e) {
            e.printStackTrace();
            throw new NamingException("Failed to authenticate " + username + "@"
                    + domainName
                    + (serverName == null ? "" : " through " + serverName));
        }

        return context;
    }

    public String getDC() {
        return DC;
    }

    public String getDomain() {
        return domain;
    }

    public String getOU() {
        return OU;
    }

    public String getUid() {
        return uid;
    }

    public ActiveUser getUser(String username, LdapContext context) {
        return getUser(username, context, getDomain());
    }

    /**
     * Returns null when domainName is null, when no entry matches, or when a search throws
     * NamingException, which is printed rather than propagated.
     */
    public ActiveUser getUser(String username, LdapContext context,
                              String domainName) {

        try {
            if (domainName == null)
                return null;

            int idx = domainName.indexOf(":");
            if (idx > 0) {
                domainName = domainName.substring(0, idx);
            }

            String principalName = username;

            String name = "";

            // In user@domain mode the searched value is user@domain and the base is the domain's
            // DC path; otherwise the bare user name is searched from the context's base (empty
            // name).
            if (isActive()) {
                principalName = username + "@" + domainName;
                name = toDC(domainName);
            }

            String filterName = escapeFilter(principalName);

            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            controls.setReturningAttributes(userAttributes);

            System.out.println("search " + principalName + " : " + name);

            // First pass matches either userPrincipalName or uid against the same escaped value.
            // An entry is accepted only if it carries one of those two attributes.
            NamingEnumeration<SearchResult> answer = context.search(name, ""
                    + "(| (userPrincipalName=" + filterName + ")" + " (uid="
                    + filterName + ") )", controls);

            System.out.println("search " + principalName + " : " + name + " : " + answer);

            if (answer.hasMore()) {
                Attributes attr = answer.next().getAttributes();

                System.out.println("attribute => " + attr);

                Attribute user = attr.get("userPrincipalName");
                if (user != null) {
                    return new ActiveUser(this, attr);
                }

                user = attr.get("uid");
                if (user != null) {
                    return new ActiveUser(this, attr);
                }
            }

            // Second pass tries uid alone with the same base and controls. It is reached when the
            // first pass finds nothing or its first entry lacks both attributes.
            answer = context.search(name, "" + "(& (uid=" + filterName
                    + ") )", controls);

            if (!answer.hasMore())
                return null;

            Attributes attr = answer.next().getAttributes();

            System.out.println("attr => " + attr);

            Attribute user = attr.get("userPrincipalName");
            if (user != null) {
                return new ActiveUser(this, attr);
            }

            user = attr.get("uid");
            if (user == null) {
                return null;
            } else {
                return new ActiveUser(this, attr);
            }
        } catch (NamingException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public ActiveUser[] getUsers(LdapContext context) throws NamingException {
        return getUsers(context, getDomain());
    }

    /**
     * Lists every entry of class user or person below the context's base, but only if the
     * context's environment holds a principal; otherwise it returns an empty array. Entries are
     * added whether or not they have userPrincipalName or uid.
     */
    public ActiveUser[] getUsers(LdapContext context, String domainName)
            throws NamingException {
        ArrayList<ActiveUser> users = new ArrayList<ActiveUser>();

        String authenticatedUser = (String) context.getEnvironment().get(
                "java.naming.security.principal");

        System.out.println("authenticator = " + authenticatedUser);

        if (authenticatedUser != null) {
            String name = "";
            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            controls.setReturningAttributes(userAttributes);
            NamingEnumeration answer = null;

            answer = context.search(name, "(|(objectClass=user)(objectClass=person))", controls);
            // An exception while reading results is printed and ends that pass, keeping the users
            // collected so far.
            try {
                while (answer.hasMore()) {
                    Attributes attr = ((SearchResult) answer.next()).getAttributes();

                    System.out.println("attribute => " + attr);

                    Attribute user = attr.get("userPrincipalName");
                    if (user != null) {
                        users.add(new ActiveUser(this, attr));
                    } else {
                        user = attr.get("uid");
                        users.add(new ActiveUser(this, attr));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Retries with objectClass=person alone when the first pass yielded no users.
            if (users.isEmpty()) {
                System.out.println("user empty ...");
                answer = context.search(name, "(objectClass=person)", controls);
                try {
                    while (answer.hasMore()) {
                        Attributes attr = ((SearchResult) answer.next()).getAttributes();

                        System.out.println("attr => " + attr);

                        Attribute user = attr.get("userPrincipalName");
                        if (user != null) {
                            users.add(new ActiveUser(this, attr));
                        } else {
                            user = attr.get("uid");
                            users.add(new ActiveUser(this, attr));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return users.toArray(new ActiveUser[users.size()]);
    }

    /**
     * True when uid is null or blank, which selects user@domain mode for both binding and
     * searching.
     */
    public boolean isActive() {
        if (getUid() == null || getUid().trim().length() <= 0)
            return true;
        else
            return false;
    }

    public void setDC(String dc) {
        this.DC = dc;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setOU(String ou) {
        this.OU = ou;
    }

    /**
     用户标识类型 uid or samaccountname
     */
    public void setUid(String uid) {
        this.uid = uid;
    }
}
