// Stand-in for the LayaAir engine's config: reads key=value lines of an ini stream.
package layaair.game.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class config {
    private static config s_instance;
    public boolean m_bCheckNetwork = true;
    private final Properties mProperties = new Properties();

    public static synchronized config GetInstance() {
        if (s_instance == null) {
            s_instance = new config();
        }
        return s_instance;
    }

    public void init(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq > 0 && !line.trim().startsWith(";")) {
                    mProperties.setProperty(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getProperty(String key, String defaultValue) {
        return mProperties.getProperty(key, defaultValue);
    }
}
