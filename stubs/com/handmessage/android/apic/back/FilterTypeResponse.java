// Stand-in for the offers service's model com.handmessage.android.apic.back.FilterTypeResponse: the filters of a list.
package com.handmessage.android.apic.back;

import java.util.List;
import com.handmessage.android.apic.model.FilterInfo;

public class FilterTypeResponse {
	private List<FilterInfo> filters;

	public List<FilterInfo> getFilters() {
		return filters;
	}
}
