// Stand-in of the species server (https://arboles.example), which can't be had here. It serves the
// three endpoints that cl.ftz.corteza.especie.ConectorEspecies calls, on 127.0.0.1, and keeps the
// species in memory, empty at start. The tests start it in their own JVM; on its own it runs as
// `mvn -q test-compile exec:java -Dexec.args=PORT` (see README.md).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServidorEspecies {
  private final Map<String, JSONObject> especies = new LinkedHashMap<>();
  private final HttpServer servidor;

  public ServidorEspecies(int puerto) throws IOException {
    servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
    servidor.createContext("/admin/json/listar_especies.php", this::listar);
    servidor.createContext("/admin/json/get_especie.php", this::getEspecie);
    servidor.createContext("/admin/json/set_especie.php", this::setEspecie);
    servidor.start();
  }

  public void detener() {
    servidor.stop(0);
  }

  /** A JSON array of {CodigoEspecie, NombreEspecie}, one per stored species. */
  private void listar(HttpExchange ex) throws IOException {
    JSONArray lista = new JSONArray();
    try {
      for (JSONObject especie : especies.values()) {
        lista.put(new JSONObject()
            .put("CodigoEspecie", especie.getString("CodigoEspecie"))
            .put("NombreEspecie", especie.getString("NombreEspecie")));
      }
    } catch (JSONException e) {
      throw new IOException(e);
    }
    responder(ex, 200, lista.toString());
  }

  /** The stored object of ?CodigoEspecie=X, or 404 for a code that isn't stored. */
  private void getEspecie(HttpExchange ex) throws IOException {
    String codigo = null;
    String query = ex.getRequestURI().getRawQuery();
    for (String par : query == null ? new String[0] : query.split("&")) {
      String[] kv = par.split("=", 2);
      if (kv.length == 2 && kv[0].equals("CodigoEspecie")) {
        codigo = URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
      }
    }
    JSONObject especie = especies.get(codigo);
    if (especie == null) {
      responder(ex, 404, "Especie no encontrada");
    } else {
      responder(ex, 200, especie.toString());
    }
  }

  /**
   * The body is the species' JSON text URL-encoded whole. Stores it by CodigoEspecie: a new code
   * is added, a known one replaced.
   */
  private void setEspecie(HttpExchange ex) throws IOException {
    String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
    try {
      JSONObject especie = new JSONObject(URLDecoder.decode(cuerpo, StandardCharsets.UTF_8));
      especies.put(especie.getString("CodigoEspecie"), especie);
    } catch (JSONException | IllegalArgumentException e) {
      responder(ex, 400, "JSON no válido");
      return;
    }
    responder(ex, 200, "");
  }

  private static void responder(HttpExchange ex, int estado, String texto) throws IOException {
    byte[] bytes = texto.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    ex.sendResponseHeaders(estado, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(bytes);
    }
  }

  public static void main(String[] args) throws IOException {
    int puerto = Integer.parseInt(args[0]);
    new ServidorEspecies(puerto);
    System.out.println("ServidorEspecies en http://127.0.0.1:" + puerto);
  }
}
