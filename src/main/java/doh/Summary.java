/*
 * Wraps a native request record: every field accessor is native, and the Java object keeps only
 * refnum, which is registered with go.Seq when the object is constructed. equals, hashCode and
 * toString read all six fields through those accessors.
 */
package doh;

/**
 * Summary is a class used to record information about the request.
 */
public final class Summary implements go.Seq.Proxy, doh.Token {
	static { Doh.touch(); }
	
	private final int refnum;
	
	/**
	 * Registers this reference with go.Seq.incGoRef and returns the unchanged refnum.
	 */
	@Override public final int incRefnum() {
		go.Seq.incGoRef(refnum, this);
		return refnum;
	}
	
	/**
	 * Obtains a new refnum from the native __New.
	 */
	public Summary() {
		this.refnum = __New();
		go.Seq.trackGoRef(refnum, this);
	}
	
	/**
	 * Wraps an existing refnum instead of creating a new record.
	 */
	public Summary(int refnum) {
		this.refnum = refnum;
		go.Seq.trackGoRef(refnum, this);
	}
	
	private static native int __New();
	
	public final native byte[] getQuery();
	public final native void setQuery(byte[] v);
	
	public final native byte[] getResponse();
	public final native void setResponse(byte[] v);
	
	public final native double getLatency();
	public final native void setLatency(double v);
	
	public final native String getServer();
	public final native void setServer(String v);
	
	public final native long getStatus();
	public final native void setStatus(long v);
	
	public final native long getHTTPStatus();
	public final native void setHTTPStatus(long v);
	
	@Override public boolean equals(Object o) {
		// Compares latency, query, response, server, status and HTTP status in that order,
		// returning false at the first mismatch; two null references count as equal.
		if (o == null || !(o instanceof Summary)) {
			return false;
		}
		Summary that = (Summary)o;
		// Latency
		if (this.getLatency() != that.getLatency()) {
			return false;
		}
		// Query
		byte[] thisQuery = this.getQuery();
		byte[] thatQuery = that.getQuery();
		if (thisQuery == null) {
			if (thatQuery != null) {
				return false;
			}
		} else if (!thisQuery.equals(thatQuery)) {
			return false;
		}
		// Response
		byte[] thisResponse = this.getResponse();
		byte[] thatResponse = that.getResponse();
		if (thisResponse == null) {
			if (thatResponse != null) {
				return false;
			}
		} else if (!thisResponse.equals(thatResponse)) {
			return false;
		}
		// Server
		String thisServer = this.getServer();
		String thatServer = that.getServer();
		if (thisServer == null) {
			if (thatServer != null) {
				return false;
			}
		} else if (!thisServer.equals(thatServer)) {
			return false;
		}
		// Status
		if (this.getStatus() != that.getStatus()) {
			return false;
		}
		// HTTPStatus
		if (this.getHTTPStatus() != that.getHTTPStatus()) {
			return false;
		}
		return true;
	}
	
	@Override public int hashCode() {
		// Hashes the same six values that equals compares, with primitives boxed.
		return java.util.Arrays.hashCode(new Object[] {
			getLatency(),
			getQuery(),
			getResponse(),
			getServer(),
			getStatus(),
			getHTTPStatus()
		});
	}
	
	@Override public String toString() {
		// Produces "Summary{Latency:…,Query:…,…,HTTPStatus:…,}", including a comma before the
		// closing brace.
		StringBuilder b = new StringBuilder();
		b.append("Summary").append("{");
		b.append("Latency:").append(getLatency()).append(",");
		b.append("Query:").append(getQuery()).append(",");
		b.append("Response:").append(getResponse()).append(",");
		b.append("Server:").append(getServer()).append(",");
		b.append("Status:").append(getStatus()).append(",");
		b.append("HTTPStatus:").append(getHTTPStatus()).append(",");
		return b.append("}").toString();
	}
}
