/*
 * Command-line tool that binds to a directory with the given user and password and prints every
 * user or person entry returned by getUsers. Options -h, -ou, -dc and -uid configure the
 * ActiveDirectory, which starts at localhost:10389, and each takes the following argument as its
 * value.
 */
package com.fs.dev.security;

import javax.naming.ldap.LdapContext;

public class ActiveSearch {

	/**
	 -h host:port
	 -u user
	 -p password
	 */
	public static void main(String[] args) {
		try {
			if (args.length > 0) {
				String user = null;
				String pwd = null;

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
					}
				}

				if (user == null || pwd == null)
					return;

				// The finally closes the context even if listing fails. A failed bind throws
				// before the context exists and is printed by the outer catch.
				LdapContext ctx = ad.getConnection(user, pwd);

				try {
					ActiveUser[] usr = ad.getUsers(ctx);
					for (ActiveUser ur : usr) {
						if (ur != null)
							System.out.println(ur);
					}
				} finally {
					ctx.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
