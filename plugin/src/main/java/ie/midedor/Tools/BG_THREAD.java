/*
 * Runs on its own thread, reads the text at the URL line by line and hands it to the HtmlRequester
 * through setData, passing "" on any failure.
 */
package ie.midedor.Tools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

class BG_THREAD extends Thread {

    private HtmlRequester parent;
    private String req;

    public BG_THREAD(String req, HtmlRequester p) {
        parent = p;
        this.req = req;
    }

    public void run() {
        String data = "";
        try {
            URL url = new URL(req);

            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(url.openStream()))) {

                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    // Lines are joined without separators, so "a" then "b" become "ab".
                    data += inputLine;
                }
            }
        } catch (Exception e) {
            data = "";
        }
        // Reached even after an exception, passing on "" then, as HtmlRequester.getHTML says.
        parent.setData(data);
    }
}
