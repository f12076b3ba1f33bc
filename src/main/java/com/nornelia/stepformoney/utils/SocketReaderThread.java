package com.nornelia.stepformoney.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

class SocketReaderThread extends Thread {
    private Socket socket;
    private BufferedReader reader;
    private String lastLine = null;

    public SocketReaderThread(Socket socket) throws IOException {
        this.socket = socket;
        reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
    }

    @Override
    public void run() {
        // Loops forever and ignores I/O errors; at end of stream readLine returns null, which is
        // then printed every 200 ms.
        while (true) {
            try {
                lastLine = reader.readLine();
                System.out.println(lastLine);
            } catch (IOException e) {
            }

            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
