/*
 * Posts each path in a list, on a background thread, to a fixed server and port. Each path gets
 * its own HttpRequest with an empty parameter map, and the result is printed. The thread then
 * pauses a fixed number of milliseconds before the next path. ExecuteList wraps a new instance in
 * a Thread, starts it and returns at once.
 */
package com.http;

import java.util.ArrayList;
import java.util.HashMap;

public class HTTPThreading implements Runnable{
    private ArrayList<String> Params;
    private String Server;
    private String Port;
    /**
     * Milliseconds handed to Thread.sleep after each post.
     */
    private long Sleep;
    
    
    public HTTPThreading(ArrayList<String> Params, String Server, String Port, long Sleep){
        this.Params = Params;
        this.Server = Server;
        this.Port = Port;
        this.Sleep = Sleep;
    }
    
    public static String GetVersion(){
        return HTTPUtil.GetVersion();
    }
    
    public static void ExecuteList(ArrayList<String> params, String Server, String Port, long Sleep){
        Thread t = new Thread(new HTTPThreading(params,Server,Port,Sleep));
        t.start();
    }
    
    @Override
    public void run(){
        System.out.println("Starting Thread HTTPThreading: "+Thread.currentThread().getId());
        
        for (int i = 0; i < Params.size(); i++) {
            String param = Params.get(i);
            HttpRequest http = new HttpRequest(Server, Port,param);
            HashMap<String, String> map= new HashMap<String, String>();
            // A failing path is printed and the loop moves on, skipping that path's pause because
            // the sleep follows the post inside the same try.
            try {
                // Output reads thread id, then list index, then the post result.
                System.out.println(Thread.currentThread().getId()+" - "+i+" - "+http.post(map));
                Thread.sleep(Sleep);
            }catch (Exception ex){ 
             ex.printStackTrace();
            }
        }
        System.out.println("Ending Thread HTTPThreading: "+Thread.currentThread().getId());
    }
}
