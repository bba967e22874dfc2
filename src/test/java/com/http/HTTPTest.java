/*
 * Tests the HTTP client code against an in-process com.sun.net.httpserver server started once for
 * the class. The handler appends one record per request to the shared synchronized list and
 * replies with the list's size, so the n-th request since the last Clear gets "answer n". Clear
 * runs before each test, so counts restart at 1. Await polls for the expected count because the
 * tests treat ExecuteList and HTTPUtil.main as still sending after they return. Tests that check
 * printed output swap System.out for a buffer and restore it in finally.
 */
package com.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivofen.fileutility.file.MainJ;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A server on 127.0.0.1:7001, where stubs/hosts points app-server.example, that
 * keeps each request as "METHOD path?query body" and answers with their count;
 * a path with Error in it gets a 500.
 */
public class HTTPTest {

    static HttpServer server;
    /**
     * Synchronized because the server's dispatcher thread adds records while the test thread reads
     * and clears them.
     */
    static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    @BeforeAll
    public static void Start() throws IOException {
        // Port 7001 is fixed because the test gives HTTPUtil.main and MainJ.SecondMortgage no
        // address. Backlog 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 7001), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // getRequestURI keeps the query, and an empty body leaves a trailing space, e.g. "POST
            // /second ".
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            // Size is read after the add, so the first request since Clear gets "answer 1".
            byte[] answer = ("answer " + requests.size()).getBytes(StandardCharsets.UTF_8);
            // The status depends only on the path, so /Error gets 500 whatever the query. The
            // length is given up front and matches the bytes written next.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().contains("Error") ? 500 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @AfterAll
    public static void Stop() {
        server.stop(0);
    }

    @BeforeEach
    public void Clear() {
        requests.clear();
    }

    /**
     * Polls every 50 ms for up to 30 s, then asserts the exact count. It fails both when too few
     * requests arrived by the deadline and when too many did.
     */
    private static void Await(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (requests.size() < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals(count, requests.size());
    }

    @Test
    public void ExecuteListPostsEachPathAndPrintsTheAnswers() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            HTTPThreading.ExecuteList(new ArrayList<String>(Arrays.asList("/first?a=1", "/second")), "127.0.0.1", "7001", 10);
            Await(2);
            // Waits for the ending line before System.out is restored, so the answer lines printed
            // before it are in the buffer.
            while (!printed.toString().contains("Ending Thread HTTPThreading")) {
                Thread.sleep(50);
            }
        } finally {
            System.setOut(out);
        }
        assertEquals(Arrays.asList("POST /first?a=1 ", "POST /second "), requests);
        // Each answer is expected beside the index of its path in the list, so path 0 got the
        // first reply.
        assertTrue(printed.toString().contains(" - 0 - answer 1"), printed.toString());
        assertTrue(printed.toString().contains(" - 1 - answer 2"), printed.toString());
    }

    @Test
    public void HTTPUtilPostsFortyTestCalls() throws Exception {
        HTTPUtil.main(new String[0]);
        Await(40);
        // The set collapses the 40 records, so this checks that all of them are the same
        // empty-body POST; Await already checked the count.
        assertEquals(Collections.singleton("POST /ACHHTTPDeployment/ACHHelper?PARAM=Function=TestCall "), new HashSet<String>(requests));
    }

    @Test
    public void PostSendsFormFieldsAndThrowsOnErrorStatus() throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", "a b&c=d");
        map.put("x", "1");
        assertEquals("answer 1", new HttpRequest("127.0.0.1", "7001", "/form?q=2").post(map));
        // Splitting on spaces works because the form body is URL-encoded. A space in a value
        // arrives as '+', so request[2] is the whole body.
        String[] request = requests.get(0).split(" ");
        assertEquals("/form?q=2", request[1]);
        // Form encoding turns "a b&c=d" into "a+b%26c%3Dd". Fields are compared as a set because a
        // HashMap gives no field order.
        assertEquals(new HashSet<String>(Arrays.asList("name=a+b%26c%3Dd", "x=1")), new HashSet<String>(Arrays.asList(request[2].split("&"))));

        // The /Error path makes the handler answer 500, which post is expected to report as an
        // IOException.
        assertThrows(IOException.class, () -> new HttpRequest("127.0.0.1", "7001", "/Error").post(map));
    }

    @Test
    public void SecondMortgageUploadsTheLoanToCC() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            MainJ.SecondMortgage();
        } finally {
            System.setOut(out);
        }
        // There is no Await here, because the upload is expected to be complete when
        // SecondMortgage returns.
        String[] request = requests.get(0).split(" ");
        assertEquals("/CCHTTPDeployment/CCHelper?PARAM=Function=UploadSecondMortgageLoan", request[1]);
        List<String> fields = Arrays.asList(request[2].split("&"));
        assertEquals(51, fields.size());
        // A trailing space in the address value shows up as a final '+'.
        assertTrue(fields.containsAll(Arrays.asList("accountNumber=0000000000", "address1=100+EXAMPLE+STREET+", "firstPaymentDate=2013-12-01")), request[2]);
        // Exactly the response body and a newline are expected on System.out.
        assertEquals("answer 1\n", printed.toString());
    }
}
