// Stand-in for Zuora's SOAP client class com.zuora.api.QueryResult: the objects a query found.
package com.zuora.api;

import java.util.List;

public class QueryResult {
	private final List records;

	public QueryResult(List records) { this.records = records; }

	public List getRecords() { return records; }
	public int getSize() { return records.size(); }
}
