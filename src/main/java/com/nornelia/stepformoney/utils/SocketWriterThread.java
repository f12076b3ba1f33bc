/*
 * Wraps a socket's output in a PrintWriter and sends CRLF-terminated lines through sendLine. run
 * only sets the console Scanner's delimiter and returns, so lines are sent only through direct
 * sendLine calls.
 */
package com.nornelia.stepformoney.utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Scanner;

class SocketWriterThread extends Thread {
    private Socket socket;
    private Scanner scanner = new Scanner(System.in);
    private PrintWriter writer;
    private String pendingInput = null;

    public SocketWriterThread(Socket socket) throws IOException {
        this.socket = socket;
        writer = new PrintWriter(socket.getOutputStream());
    }

    /**
     * Each line is flushed right away. PrintWriter records write errors instead of throwing them,
     * so a broken socket passes silently here.
     */
    public void sendLine(final String data) {
        try {
            writer.write(data + "\r\n");
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        scanner.useDelimiter("\r\n");
    }
}
