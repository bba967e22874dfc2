/*
 * Uploads a loan's fields as a form POST to one fixed host, port and path, and returns the reply
 * body.
 */
package com.http;

import java.io.IOException;
import java.util.Map;

public class HTTPPost {
    public static final String CC_SERVER = "app-server.example";
    public static final String CC_PORT = "7001";
    public static final String CC_UPLOAD_SECOND_MORTGAGE_LOAN = "/CCHTTPDeployment/CCHelper?PARAM=Function=UploadSecondMortgageLoan";

    /**
     * Each map entry becomes one form field, and connection or read errors propagate as
     * IOException.
     */
    public static String uploadSecondMortgageLoanToCC(Map<String, String> loan) throws IOException {
        HttpRequest http = new HttpRequest(CC_SERVER, CC_PORT, CC_UPLOAD_SECOND_MORTGAGE_LOAN);
        return http.post(loan);
    }
}
