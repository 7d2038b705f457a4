/*
 * API status with environment, version, build and status strings, feature flags, and a next
 * maintenance window with begin and end; only flags is public.
 */
package com.garvedex.sdk.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * usado para conter dados de status vindo da api
 */
public class StatusDTO  implements Serializable {

	private static final long serialVersionUID = 1L;

	public class Maintenance implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		String begin;
		String end;
	}
	
	String environment;
	String version;
	String build;
	String status;
	
	public ArrayList<String> flags;
	
	Maintenance nextMaintenanceWindow;
	
}
