/*
 * Serializable wrapper pairing a status string with one DisneyADSInfo result, each with a plain
 * getter and setter; toString nests the result's own toString.
 */
package com.zenrano.addisney.domain;

import java.io.Serializable;

public class DisneyADInfo implements Serializable {

	private static final long serialVersionUID = 3289505609818449089L;
	private String status;
	private DisneyADSInfo result;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public DisneyADSInfo getResult() {
		return result;
	}

	public void setResult(DisneyADSInfo result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "DisneyADInfo [status=" + status + ", result=" + result + "]";
	}

}
