/*
 * Opens one TCP connection on a background thread and runs a writer thread and a reader thread on
 * that socket. The writer is kept in a static field. sendMessage later hands each line to that
 * writer on its own short-lived thread.
 */
package com.nornelia.stepformoney.utils;

import java.io.IOException;
import java.net.Socket;

public class SocketManager {
    private static SocketWriterThread client;

    public static void connect() throws IOException {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Socket socket = new Socket("203.0.113.10",8889);

                    if (socket.isConnected()) {
                        client = new SocketWriterThread(socket);
                        client.start();
                        new SocketReaderThread(socket).start();
                    } else {
                        System.out.println("服务器未开启");
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }


    public static void sendMessage(String message) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                // A message sent before connect has set the writer is dropped without notice.
                if (client != null)
                    client.sendLine(message);
            }

        };
        thread.start();
    }
}
