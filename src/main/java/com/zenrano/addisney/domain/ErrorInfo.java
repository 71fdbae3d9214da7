package com.zenrano.addisney.domain;

import java.io.Serializable;

/**
 * The error reply of the ad service, as BaseSecondParser.checkResponse maps it. No field of it is read.
 */
public class ErrorInfo implements Serializable {

	/**
	 * Fixed so serialized forms stay compatible while the class has no fields.
	 */
	private static final long serialVersionUID = 1L;
}
