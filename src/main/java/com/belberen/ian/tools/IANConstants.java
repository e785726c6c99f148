package com.belberen.ian.tools;

public class IANConstants {

    public static final String TAG                          = "Tag de prueba";    
    public static final String SENDER_ID                    = "SENDER_ID_PLACEHOLDER";
	public static final String SEND_LOCATION 				= "https://www.service-host.example/AlertService.svc/SendLocation?Submit=";
    public static final String REGISTER_URL                 = "https://www.service-host.example/AlertService.svc/RegisterDevice?Submit=";
	public static final String SEND_ALERT 					= "https://www.service-host.example/AlertService.svc/SendAlert?Submit=";
	public static final String SEND_REGISTRATION_ID         = "https://www.service-host.example/AlertService.svc/TrackingNumberUpdate?Submit=";
	public static final String PING 						= "https://www.service-host.example/AlertService.svc/PerformConnection?Submit=";
	public static final String webServiceLocation           = "https://www.service-host.example/AlertService.svc/";
	public static final String imagesSource		            = "https://www.service-host.example/FileManager/SVGFiles/";    
    
    //if true  = Release
    //if false = Testing
    public static boolean EXECUTION_MODE_RELEASE  = true;
     
}
