/*
 * Runs the directory classes against an in-memory LDAP server that is started fresh for each test
 * and loaded from an LDIF file. Every test signs in, searches or changes passwords over a real
 * LDAP connection. A wrong password must raise NamingException, and a change must let only the new
 * password in. The last test builds an Active Directory style setup and checks only the names it
 * derives, without touching the server.
 */
package com.fs.dev.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.SimpleBindRequest;

public class ActiveDirectoryTest {
	private InMemoryDirectoryServer server;

	private ActiveDirectory ad;

	@Before
	public void startDirectory() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// Port 0 lets the server take any free port, which getListenPort reports once it is
		// listening.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
		// like Active Directory, take a bind with a name and no password as anonymous
		config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
			@Override
			public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) {
				if (request.getRequest().getPassword().getValue().length == 0)
					request.setRequest(new SimpleBindRequest());
			}
		});
		server = new InMemoryDirectoryServer(config);
		// The path is resolved against the working directory, and true clears the server before
		// the entries are imported.
		server.importFromLDIF(true, "stubs/directory.ldif");
		server.startListening();
		// The host and port are published as the system property ACTIVE_DOMAIN and read back here
		// and for ActiveChange's -h argument.
		System.setProperty("ACTIVE_DOMAIN", "localhost:" + server.getListenPort());
		ad = new ActiveDirectory(System.getProperty("ACTIVE_DOMAIN"), "ou=users", "dc=example,dc=com");
	}

	@After
	public void stopDirectory() {
		// true also closes any client connections still open, so the next test's server starts
		// with none.
		server.shutDown(true);
	}

	private static void assertSignsIn(String user, String password) throws Exception {
		ActiveUser found = new ActiveAuthen().authenticate(user, password);
		assertNotNull(found);
		// ActiveUser's toString includes its attributes, so "uid: alice" shows that the entry
		// found is the one signed in.
		assertTrue(found.toString(), found.toString().contains("uid: " + user));
	}

	private static void assertRefused(String user, String password) throws Exception {
		try {
			new ActiveAuthen().authenticate(user, password);
			fail("signed in with a wrong password");
		} catch (NamingException expected) {
		}
	}

	@Test
	public void authenticateFindsTheUserAndRefusesAWrongPassword() throws Exception {
		assertSignsIn("alice", "alice123");
		assertRefused("alice", "wrong");
		// A single space is not empty, so the interceptor leaves it as a real bind, which must
		// fail like any wrong password.
		assertRefused("alice", " ");
	}

	@Test
	public void searchListsEveryUser() throws Exception {
		LdapContext ctx = ad.getConnection("alice", "alice123");
		ActiveUser[] users = ad.getUsers(ctx);
		ctx.close();
		// Both users in the LDIF file are found, with bob second in the order the search returns
		// them.
		assertEquals(2, users.length);
		assertTrue(users[1].toString().contains("uid: bob"));
	}

	@Test
	public void changeLetsTheNewPasswordInAndKeepsTheOldOut() throws Exception {
		// Runs the command-line entry as a user would, signing in as bob with the old password and
		// setting the new one.
		ActiveChange.main(new String[] { "-h", System.getProperty("ACTIVE_DOMAIN"), "-u", "bob", "-p", "bob123",
				"-new", "bob456", "-ou", "ou=users", "-dc", "dc=example,dc=com" });
		assertSignsIn("bob", "bob456");
		// Once changed, the old password must no longer bind.
		assertRefused("bob", "bob123");
	}

	@Test
	public void changeWithAWrongOldPasswordIsRefused() throws Exception {
		LdapContext ctx = ad.getConnection("alice", "alice123");
		try {
			// An own change removes the old value before adding the new one, and removing a value
			// the entry does not hold fails, so the whole change is refused.
			ad.getUser("alice", ctx).changePassword("wrong", "new123", true, ctx);
			fail("changed with a wrong old password");
		} catch (NamingException expected) {
		} finally {
			ctx.close();
		}
		// The refused change left the password as it was.
		assertSignsIn("alice", "alice123");
	}

	@Test
	public void activeDirectoryModeSignsInAsUserAtHostAndSearchesTheDomainComponents() {
		// The host carries a port, yet the principal name and the DC string below are both built
		// from the host name alone.
		ad = new ActiveDirectory("corp.example.com:389", "ou=users", "dc=corp");
		ad.setUid("");
		assertTrue(ad.isActive());
		assertEquals("jdoe@corp.example.com", ad.createPrincipalName("jdoe", ad.getDomain()));
		// Each dot-separated label of the host becomes one DC component, in order.
		assertEquals("DC=corp,DC=example,DC=com", ad.toDC("corp.example.com"));
	}
}
