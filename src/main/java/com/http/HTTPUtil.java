/*
 * Runs a small load test from the command line. It builds eight identical request paths and passes
 * that one list to HTTPThreading.ExecuteList five times, so five threads each post the eight paths
 * with 1000 ms pauses: 40 posts in all. GetVersion supplies the fixed text that
 * HTTPThreading.GetVersion returns.
 */
package com.http;

import java.util.ArrayList;

public class HTTPUtil {
    
    public static String GetVersion(){
        return "Version 1.0";
    }
    
    public static void main(String[] args)throws Exception{
        ArrayList<String> path = new ArrayList<String>();
        path.add("/ACHHTTPDeployment/ACHHelper?PARAM=Function=TestCall");
        path.add("/ACHHTTPDeployment/ACHHelper?PARAM=Function=TestCall");
        path.add("/ACHHTTPDeployment/ACHHelper?PARAM=Function=TestCall");
        path.add("/ACHHTTPDeployment/ACHHelper?PARAM=Function=TestCall");
        path.add("/ACHHTTPDeployment/ACHHelper?PARAM=Function=TestCall");
        path.add("/ACHHTTPDeployment/ACHHelper?PARAM=Function=TestCall");
        path.add("/ACHHTTPDeployment/ACHHelper?PARAM=Function=TestCall");
        path.add("/ACHHTTPDeployment/ACHHelper?PARAM=Function=TestCall");
        
        String server = "app-server.example";
        String port = "7001";
        // main ends right after starting the threads, and the JVM stays up until these non-daemon
        // threads finish; all five only read the shared list.
        HTTPThreading.ExecuteList(path, server, port, 1000);
        HTTPThreading.ExecuteList(path, server, port, 1000);
        HTTPThreading.ExecuteList(path, server, port, 1000);
        HTTPThreading.ExecuteList(path, server, port, 1000);
        HTTPThreading.ExecuteList(path, server, port, 1000);
        
    }
}
