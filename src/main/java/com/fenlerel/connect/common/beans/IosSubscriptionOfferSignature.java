/*
 * Holds the three parts of a signed subscription offer returned to an iOS client: a signature
 * string, a nonce and a date, each described by a Description annotation. Nothing here creates or
 * checks these values; the full constructor only stores what the caller passes in.
 */
package com.fenlerel.connect.common.beans;

import com.fenlerel.connect.common.io.Description;

import java.util.Date;

public class IosSubscriptionOfferSignature {
	@Description("Base64-encode the binary signature")
	private String signature;

	@Description("A unique UUID value that your server defines. This value is cached for 24 hours.\n" +
			"The string representation of the nonce used in the signature must be in lowercase.")
	private String nonce;

	@Description("A timestamp server generates in UNIX epoch time format, in milliseconds;\n" +
			"the timestamp keeps the offer active for 24 hours.")
	private Date date;

	/**
	 * Leaves all three fields null, to be filled by the setters.
	 */
	public IosSubscriptionOfferSignature() {

	}

	public IosSubscriptionOfferSignature(String signature, String nonce, Date date) {
		this.signature = signature;
		this.nonce = nonce;
		this.date = date;
	}

	public Date getDate() {
		return date;
	}

	public String getNonce() {
		return nonce;
	}

	public String getSignature() {
		return signature;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
