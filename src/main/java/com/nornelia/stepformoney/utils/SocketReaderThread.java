/*
 * A background thread that echoes each line read from a socket to standard output, pausing 200 ms
 * after each line. When the peer ends the stream or a read fails, it closes the socket.
 */
package com.nornelia.stepformoney.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

class SocketReaderThread extends Thread {
    private Socket socket;
    private BufferedReader reader;
    /**
     * The most recent line read; null marks end of stream and stops the loop.
     */
    private String lastLine = null;

    public SocketReaderThread(Socket socket) throws IOException {
        this.socket = socket;
        reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
    }

    @Override
    public void run() {
        // Reads lines until end of stream or an I/O error, then closes the socket.
        while (true) {
            try {
                lastLine = reader.readLine();
                if (lastLine == null) {
                    break;
                }
                System.out.println(lastLine);
            } catch (IOException e) {
                break;
            }

            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        try {
            socket.close();
        } catch (IOException e) {
        }
    }
}
