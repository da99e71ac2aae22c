/*
 * Command-line tool that changes a user's directory password. It parses host, OU, DC, uid, user,
 * current and new password options, binds as the user with the current password, looks up the
 * user's entry and asks that entry to change the password over the same connection.
 */
package com.fs.dev.security;

import javax.naming.ldap.LdapContext;

public class ActiveChange {
	/*
	 -h host:port
	 -ou organization unit
	 -dc domain component
	 -u user
	 -p current password
	 -new new password
	 */
	
	public static void main(String[] args) {
		try {
			if (args.length > 0) {

				String user = null;
				String pwd = null;
				String newpwd = null;

				ActiveDirectory ad = new ActiveDirectory("localhost:10389");

				int isz = args.length;
				for (int i = 0; i < isz; i++) {
					String para = args[i];
					if (para.equalsIgnoreCase("-h")) {
						if (args.length > (i + 1)) {
							ad.setDomain(args[i + 1]);
						}
					} else if (para.equalsIgnoreCase("-u")) {
						if (args.length > (i + 1)) {
							user = args[i + 1];
						}
					} else if (para.equalsIgnoreCase("-p")) {
						if (args.length > (i + 1)) {
							pwd = args[i + 1];
						}
					} else if (para.equalsIgnoreCase("-ou")) {
						if (args.length > (i + 1)) {
							ad.setOU(args[i + 1]);
						}
					} else if (para.equalsIgnoreCase("-dc")) {
						if (args.length > (i + 1)) {
							ad.setDC(args[i + 1]);
						}
					} else if (para.equalsIgnoreCase("-uid")) {
						if (args.length > (i + 1)) {
							ad.setUid(args[i + 1]);
						}
					} else if (para.equalsIgnoreCase("-new")) {
						if (args.length > (i + 1)) {
							newpwd = args[i + 1];
						}
					}
				}

				// User, current password and new password are all required; otherwise it exits
				// without output.
				if (user == null || pwd == null || newpwd == null)
					return;

				LdapContext conn = ad.getConnection(user, pwd);
				ActiveUser usr = ad.getUser(user, conn);
				System.out.println("user = " + usr);

				// When no entry matches, nothing is changed and Success is not printed, but the
				// connection is still closed.
				if (usr != null) {
					usr.changePassword(pwd, newpwd, true, conn);
				}
				
				conn.close();
				
				if (usr != null)
					System.out.println("Success!");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
