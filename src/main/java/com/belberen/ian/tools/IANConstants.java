/*
 * Holds app-wide constants, chiefly the alert service endpoints, each built by appending a path to
 * SERVICE_BASE.
 */
package com.belberen.ian.tools;

public class IANConstants {

    public static final String TAG                          = "Tag de prueba";    
    public static final String SENDER_ID                    = "SENDER_ID_PLACEHOLDER";
    // The alert service's base address; the system property "ian.service" points the app elsewhere.
    public static final String SERVICE_BASE                 = System.getProperty("ian.service", "https://www.service-host.example/");
	/**
	 * These URLs are fixed once, when the class initializes, so the ian.service property must be
	 * set before the class is first used; each ends in "Submit=", so text appended directly
	 * becomes that query value.
	 */
	public static final String SEND_LOCATION 				= SERVICE_BASE + "AlertService.svc/SendLocation?Submit=";
    public static final String REGISTER_URL                 = SERVICE_BASE + "AlertService.svc/RegisterDevice?Submit=";
	public static final String SEND_ALERT 					= SERVICE_BASE + "AlertService.svc/SendAlert?Submit=";
	public static final String SEND_REGISTRATION_ID         = SERVICE_BASE + "AlertService.svc/TrackingNumberUpdate?Submit=";
	public static final String PING 						= SERVICE_BASE + "AlertService.svc/PerformConnection?Submit=";
	public static final String webServiceLocation           = SERVICE_BASE + "AlertService.svc/";
	public static final String imagesSource		            = SERVICE_BASE + "FileManager/SVGFiles/";    
    
    //if true  = Release
    //if false = Testing
    public static boolean EXECUTION_MODE_RELEASE  = true;
     
}
