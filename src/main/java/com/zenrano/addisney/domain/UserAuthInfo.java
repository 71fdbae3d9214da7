package com.zenrano.addisney.domain;

import java.io.Serializable;

/**
 * The userauth object of the API key reply (ApiKeyInfo). No field of it is read.
 */
public class UserAuthInfo implements Serializable {

	/**
	 * Fixed so serialized forms stay compatible while the class has no fields.
	 */
	private static final long serialVersionUID = 1L;
}
