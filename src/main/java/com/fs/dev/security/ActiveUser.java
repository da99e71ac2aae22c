package com.fs.dev.security;

import java.nio.charset.StandardCharsets;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.ldap.LdapContext;

/**
 * A user entry that ActiveDirectory found.
 */
public class ActiveUser {
	private final ActiveDirectory directory;

	private final Attributes attributes;

	public ActiveUser(ActiveDirectory directory, Attributes attributes) {
		this.directory = directory;
		this.attributes = attributes;
	}

	/**
	 * Changes this user's password through the context: the user's own change removes the old
	 * value and adds the new, so a wrong old password is refused; otherwise the value is replaced.
	 */
	public void changePassword(String oldPassword, String newPassword, boolean ownChange, LdapContext context)
			throws NamingException {
		Attribute dn = attributes.get("distinguishedName");
		// Uses the entry's distinguishedName where it has one; otherwise builds the principal name
		// from its uid and the domain.
		String name = dn != null ? (String) dn.get()
				: directory.createPrincipalName((String) attributes.get(directory.getUid()).get(), directory.getDomain());
		// Active Directory keeps the password in unicodePwd, and other directories keep it in
		// userPassword.
		String attribute = directory.isActive() ? "unicodePwd" : "userPassword";
		ModificationItem[] items;
		if (ownChange) {
			// The remove and the add go in one modify request, which LDAP applies whole or not at
			// all. If the old value does not match, the remove fails and the password stays as it
			// was.
			items = new ModificationItem[] {
					new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(attribute, encode(oldPassword))),
					new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute(attribute, encode(newPassword))) };
		} else {
			// The replace does not check the old password, so the context needs the right to reset
			// it.
			items = new ModificationItem[] {
					new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(attribute, encode(newPassword))) };
		}
		context.modifyAttributes(name, items);
	}

	/** Active Directory takes the password in double quotes, encoded UTF-16LE */
	private Object encode(String password) {
		// For example, "ab" becomes four characters with its quotes, which is 8 bytes in UTF-16LE.
		// Other directories take the plain string.
		return directory.isActive() ? ("\"" + password + "\"").getBytes(StandardCharsets.UTF_16LE) : password;
	}

	@Override
	public String toString() {
		// Prints the attributes, which tests search for text such as "uid: bob".
		return "ActiveUser" + attributes;
	}
}
