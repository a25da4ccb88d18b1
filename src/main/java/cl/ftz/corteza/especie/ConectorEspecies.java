/*
 * Talks to the species web service over HTTP and maps its JSON to EspecieRow and EspecieBean
 * objects. getListaEspecies and getEspecie go through call, which does a blocking GET and returns
 * the body text, or an empty string on any failure; the callers then parse that text and catch
 * JSON errors, so a failed read yields an empty list or an empty bean instead of an exception.
 * setEspecie serializes a bean and hands it to call_post, which throws a RuntimeException on any
 * network error. Every method blocks on the network, so callers run them off the UI thread, as
 * FichaEspecie does. The class holds no instance state, only static endpoint addresses.
 */
package cl.ftz.corteza.especie;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConectorEspecies {
  /**
   * Read once, when the class is initialized; the endpoint constants below are built from it at
   * that same moment, so setting the property later changes none of them.
   */
  private static final String SERVIDOR = System.getProperty("corteza.servidor", "https://arboles.example");

  private static final String URL_LISTARESPECIES = SERVIDOR + "/admin/json/listar_especies.php";
  private static final String URL_GET_ESPECIE = SERVIDOR + "/admin/json/get_especie.php";
  private static final String URL_SET_ESPECIE = SERVIDOR + "/admin/json/set_especie.php";

  private static final String URL_DEL_ESPECIE = SERVIDOR + "/admin/op/borrar_especie.php";

  /**
   * A non-200 answer or an I/O error makes call return "", on which new JSONArray("") throws and
   * the list comes back empty; if element 3 of 3 lacks NombreEspecie, the two rows already added
   * are kept.
   */
  public ArrayList<EspecieRow> getListaEspecies() {
    ArrayList<EspecieRow> list = new ArrayList<EspecieRow>();

    String txtJson = call(URL_LISTARESPECIES, null);
    try {
      JSONArray jsonArray = new JSONArray(txtJson);

      for (int i=0; i< jsonArray.length(); i++) {
        JSONObject jObj = jsonArray.getJSONObject(i);
        EspecieRow row = new EspecieRow();
        row.setEspecie(jObj.getString("CodigoEspecie"));
        row.setNombre(jObj.getString("NombreEspecie"));
        list.add(row);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return list;
  }

  /**
   * Never returns null; getString throws at the first missing key, so fields read before it keep
   * their values and the rest stay null. The key travels in the query string, e.g. "A 1" is sent
   * as ?CodigoEspecie=A+1.
   */
  public EspecieBean getEspecie(String key) {
    EspecieBean e_bean = new EspecieBean();

    HashMap<String, String> params = new HashMap<String, String>();
    params.put("CodigoEspecie", key);

    String txtJson = call(URL_GET_ESPECIE, params);

    try {
      JSONObject jsonObject = new JSONObject(txtJson);

      e_bean.setCodigoEspecie(jsonObject.getString("CodigoEspecie"));
      e_bean.setNombreEspecie(jsonObject.getString("NombreEspecie"));
      e_bean.setNombreCientifico(jsonObject.getString("NombreCientifico"));
      e_bean.setTipoCopa(jsonObject.getString("TipoCopa"));
      e_bean.setTipoHoja(jsonObject.getString("TipoHoja"));
      e_bean.setTipoFruto(jsonObject.getString("TipoFruto"));
      e_bean.setTipoSuelo(jsonObject.getString("TipoSuelo"));
      e_bean.setTipoReproduccion(jsonObject.getString("TipoReproduccion"));
      e_bean.setAlturaMaxima(jsonObject.getString("AlturaMaxima"));
      e_bean.setDescripcionGeneral(jsonObject.getString("DescripcionGeneral"));
      e_bean.setPropiedadesMedicinales(jsonObject.getString("PropiedadesMedicinales"));
      e_bean.setCuriosidades(jsonObject.getString("Curiosidades"));

    } catch (JSONException e) {
      e.printStackTrace();
    }
    return e_bean;
  }

  /**
   * Sends the same twelve keys getEspecie reads; org.json's put drops a key whose value is null.
   * JSON and network failures surface as RuntimeException, unlike the GET methods.
   */
  public void setEspecie(EspecieBean e_bean) {


    JSONObject jsonParam = new JSONObject();
    try {
      jsonParam.put("CodigoEspecie", e_bean.getCodigoEspecie());
      jsonParam.put("NombreEspecie", e_bean.getNombreEspecie());
      jsonParam.put("NombreCientifico", e_bean.getNombreCientifico());
      jsonParam.put("TipoCopa", e_bean.getTipoCopa());
      jsonParam.put("TipoHoja", e_bean.getTipoHoja());
      jsonParam.put("TipoFruto", e_bean.getTipoFruto());
      jsonParam.put("TipoSuelo", e_bean.getTipoSuelo());
      jsonParam.put("TipoReproduccion", e_bean.getTipoReproduccion());
      jsonParam.put("AlturaMaxima", e_bean.getAlturaMaxima());
      jsonParam.put("DescripcionGeneral", e_bean.getDescripcionGeneral());
      jsonParam.put("PropiedadesMedicinales", e_bean.getPropiedadesMedicinales());
      jsonParam.put("Curiosidades", e_bean.getCuriosidades());

      call_post(URL_SET_ESPECIE, jsonParam.toString());
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }


  /**
   * Returns the body of an HTTP 200 answer, or "" for any other status or an I/O error.
   */
  private String call(String URL, HashMap<String,String>params) {
    // Verbose logging of the HTTP connection
    Logger.getLogger("sun.net.www.protocol.http.HttpURLConnection").setLevel(Level.ALL);
    String response = "";
    try {
      // With {CodigoEspecie=X} the address becomes base?CodigoEspecie=X; further keys are joined
      // with & in HashMap iteration order, which is unspecified.
      if (params!=null && params.size()>0) {
        URL+="?";
        for(String key: params.keySet()) {
          // No & goes right after the ? or after another &, so the first pair follows ? directly.
          if (!URL.endsWith("&") && !URL.endsWith("?")) URL+="&";
          URL+=key;
          URL+="=";
          String value = params.get(key);
          URL+=value == null ? value : URLEncoder.encode(value, "UTF-8");
        }
      }
      URL url = new URL(URL);
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      conn.setRequestMethod("GET");
      int responseCode = conn.getResponseCode();
      if (responseCode == HttpURLConnection.HTTP_OK) {
        Log.i("Conector", URL + " -Response Code:" + responseCode);
        String line = "";
        StringBuilder buffy = new StringBuilder();
        InputStreamReader isr = new InputStreamReader(conn.getInputStream());
        // readLine strips line breaks, so the lines are concatenated with no separator;
        // try-with-resources closes the reader and the connection's input stream.
        try (BufferedReader read = new BufferedReader(isr)) {
          while ((line = read.readLine()) != null) {
            buffy.append(line);
          }
        }
        response = buffy.toString();
      }
      conn.disconnect();

    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return response;
  }

  /**
   * Posts txtPost and only logs the status; a non-success status raises nothing, while each
   * failing step throws RuntimeException.
   */
  private void call_post(String myURL, String txtPost) {
    URL url = null;
    try {
      url = new URL(myURL);
    } catch (MalformedURLException e){
      throw new RuntimeException(e);
    }
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection)url.openConnection();
    } catch (IOException e){
      throw new RuntimeException(e);
    }
    // Headers, output mode and method must all be set before connect(); HttpURLConnection rejects
    // them once connected.
    connection.setRequestProperty("Content-Type", "application/json");
    connection.setRequestProperty("Accept", "application/json");
    connection.setDoOutput(true);
    connection.setDoInput(true);
    try {
      connection.setRequestMethod("POST");
    } catch (ProtocolException e){
      throw new RuntimeException(e);
    }
    // Send the JSON we created
    try {
      connection.connect();
    } catch (IOException e){
      throw new RuntimeException(e);
    }

    DataOutputStream outputStream = null;
    try {
      outputStream = new DataOutputStream(connection.getOutputStream());
      // The JSON text is URL-encoded first, e.g. {"a":1} is written as %7B%22a%22%3A1%7D; the
      // result is pure ASCII, so writeBytes, which keeps only the low byte of each char, loses
      // nothing.
      String str = URLEncoder.encode(txtPost, "UTF-8");
      outputStream.writeBytes(str);
      outputStream.flush();
      outputStream.close();
    } catch (IOException e){
      connection.disconnect();
      throw new RuntimeException(e);
    }

    // Log the status of the POST
    try {
      // Reading the response code completes the exchange and waits for the server's answer.
      Log.i("STATUS", String.valueOf(connection.getResponseCode()));
      Log.i("MSG", connection.getResponseMessage());
    } catch (IOException e){
      connection.disconnect();
      throw new RuntimeException(e);
    }

    connection.disconnect();

  }
}
