package helpers;

import android.os.AsyncTask;

import com.draritor.Login;
import com.draritor.ui.Menu;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks that the server answers its check path and stores the result as MyPrefsNew SERVER_OK ("true"/"false");
 * the menu that started it takes the new flag for its tiles.
 */
public class ServerChecker extends AsyncTask<String, Void, String> {
    private final Menu menu;

    public ServerChecker(Menu menu) {
        this.menu = menu;
        execute(Login.server(menu, "/status"));
    }

    @Override
    protected String doInBackground(String... url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url[0]).openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            try {
                return String.valueOf(connection.getResponseCode() == HttpURLConnection.HTTP_OK);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return "false";
        }
    }

    @Override
    protected void onPostExecute(String ok) {
        menu.getSharedPreferences("MyPrefsNew", 0).edit().putString("SERVER_OK", ok).commit();
        menu.serverOk = ok;
    }
}
