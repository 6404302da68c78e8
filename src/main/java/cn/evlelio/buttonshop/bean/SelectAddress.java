/*
 * Adds nothing to AddressInfo; it is a separate type with its own serialVersionUID.
 */
package cn.evlelio.buttonshop.bean;

/**
 * An address of the user's address book, parsed from the "address" text of a SelectAddres.
 */
public class SelectAddress extends AddressInfo {
	private static final long serialVersionUID = 1L;
}
