/*
 * Runs the species screens under Robolectric against a ServidorEspecies bound to a local port,
 * created before each test and stopped after it, so each test starts with an empty species map.
 * Tests seed data through ControladorEspecies, open ListarEspecies or FichaEspecie, wait for the
 * app's named worker threads, let the main looper run what they posted, and then read views or
 * reload the saved species. The server address goes into a system property in a static
 * initializer, and every server instance reuses the one port found by puertoLibre.
 */
package cl.ftz.corteza.especie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cl.ftz.corteza.R;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ServidorEspecies;

/** The jobs as a user runs them: the real screens, talking over HTTP to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EspeciesTest {
  // ConectorEspecies reads corteza.servidor once, when it is loaded, so the port stays for the JVM.
  private static final int PUERTO = puertoLibre();

  static {
    // Static initializers run in textual order, so PUERTO already holds the port here; swapping
    // the two declarations would put 0 into the URL.
    System.setProperty("corteza.servidor", "http://127.0.0.1:" + PUERTO);
  }

  /**
   * The eight text fields of FichaEspecie, in the order textos() reads them, so index i matches
   * index i of the expected-value lists in the tests.
   */
  private static final int[] TEXTOS = {R.id.txt_ficha_codigo_especie,
      R.id.txt_ficha_nombre_especie, R.id.txt_ficha_nombre_cientifico, R.id.txt_ficha_tipo_fruto,
      R.id.txt_ficha_altura_maxima, R.id.txt_ficha_descripcion_general,
      R.id.txt_ficha_propiedades_medicinales, R.id.txt_ficha_curiosidades};
  /**
   * The four spinners, in the order seleccion() reads them and the order
   * nuevaEspecieAbreLaFichaVacia pairs them with the copa, hoja, suelo and reproducción lists of
   * the controller.
   */
  private static final int[] SPINNERS = {R.id.spinner_ficha_tipo_copa,
      R.id.spinner_ficha_tipo_hoja, R.id.spinner_ficha_tipo_suelo,
      R.id.spinner_ficha_tipo_reproduccion};

  private ServidorEspecies servidor;

  @Before
  public void iniciarServidor() throws IOException {
    // A fresh server per test on the same port, so species saved in one test never reach the next;
    // binding only succeeds because the previous instance was stopped.
    servidor = new ServidorEspecies(PUERTO);
  }

  @After
  public void detenerServidor() {
    // stop(0) closes at once, freeing the port for the next test's server.
    servidor.detener();
  }

  @Test
  public void listaUnaFilaPorEspecie() throws Exception {
    ControladorEspecies controlador = new ControladorEspecies();
    // Seeds over the same HTTP path the screens use; the server keeps insertion order, which the
    // row checks below rely on.
    controlador.grabarEspecie(especie("ROB", "Roble"));
    controlador.grabarEspecie(especie("COI", "Coigüe"));

    TableLayout tabla = abrirLista().findViewById(R.id.tabla_especies);

    // One TableRow per species with no header row: child 0 is ROB and child 1 is COI, and in each
    // row cell 0 holds the code and cell 1 the name.
    assertEquals(2, tabla.getChildCount());
    assertEquals("ROB", texto(((TableRow) tabla.getChildAt(0)).getChildAt(0)));
    assertEquals("Roble", texto(((TableRow) tabla.getChildAt(0)).getChildAt(1)));
    assertEquals("COI", texto(((TableRow) tabla.getChildAt(1)).getChildAt(0)));
    assertEquals("Coigüe", texto(((TableRow) tabla.getChildAt(1)).getChildAt(1)));
  }

  @Test
  public void listaSinServidorQuedaVacia() throws Exception {
    // With nothing listening, the list request cannot connect and the screen must show no rows
    // instead of failing.
    servidor.detener();

    TableLayout tabla = abrirLista().findViewById(R.id.tabla_especies);

    assertEquals(0, tabla.getChildCount());
  }

  @Test
  public void abreLaFichaDeLaEspecieTocada() throws Exception {
    new ControladorEspecies().grabarEspecie(especie("ROB", "Roble"));
    ListarEspecies lista = abrirLista();
    TableLayout tabla = lista.findViewById(R.id.tabla_especies);

    ((TableRow) tabla.getChildAt(0)).getChildAt(0).performClick();
    // Robolectric records the started intent without launching it, so the test builds the
    // FichaEspecie from that intent itself.
    Intent intent = shadowOf(lista).getNextStartedActivity();
    assertEquals(FichaEspecie.class.getName(), intent.getComponent().getClassName());
    assertEquals("ROB", intent.getStringExtra("codEspecie"));

    FichaEspecie ficha = Robolectric.buildActivity(FichaEspecie.class, intent).setup().get();
    esperar("CargarFichaEspecie");
    assertEquals(List.of("ROB", "Roble", "Nothofagus obliqua", "Nuez", "40", "Árbol nativo",
        "Astringente", "Caduco"), textos(ficha));
    // The spinners must select the stored tipos of ROB, not their defaults.
    assertEquals(List.of("Ovalada", "Aserrada", "Humus", "Gemación"), seleccion(ficha));

    // Saving it untouched keeps its tipos.
    ficha.findViewById(R.id.btn_grabarEspecie).performClick();
    esperar("GrabarEspecie");
    EspecieBean grabada = new ControladorEspecies().cargarEspecie("ROB");
    assertEquals(List.of("Ovalada", "Aserrada", "Humus", "Gemación"), List.of(
        grabada.getTipoCopa(), grabada.getTipoHoja(), grabada.getTipoSuelo(),
        grabada.getTipoReproduccion()));
  }

  @Test
  public void especieQueElServidorNoTieneAbreLaFichaVacia() throws Exception {
    Intent intent = new Intent().putExtra(FichaEspecie.TAGcodEspecie, "XX");
    FichaEspecie ficha = Robolectric.buildActivity(FichaEspecie.class, intent).setup().get();
    esperar("CargarFichaEspecie");

    // For a code the server answers with 404, every text field stays empty and the spinners keep
    // these default selections.
    assertEquals(List.of("", "", "", "", "", "", "", ""), textos(ficha));
    assertEquals(List.of("Pendular", "Acicular", "Arenoso", "Aspermas"), seleccion(ficha));
  }

  @Test
  public void nuevaEspecieAbreLaFichaVacia() throws Exception {
    ListarEspecies lista = abrirLista();

    lista.findViewById(R.id.btn_crear_especie).performClick();
    Intent intent = shadowOf(lista).getNextStartedActivity();
    assertEquals(FichaEspecie.class.getName(), intent.getComponent().getClassName());

    FichaEspecie ficha = Robolectric.buildActivity(FichaEspecie.class, intent).setup().get();
    esperar("CargarFichaEspecie");
    assertEquals(List.of("", "", "", "", "", "", "", ""), textos(ficha));
    ControladorEspecies controlador = new ControladorEspecies();
    List<List<String>> listas = List.of(controlador.getTiposCopa(), controlador.getTiposHoja(),
        controlador.getTiposSuelo(), controlador.getTiposReproduccion());
    // Compares every option of each spinner, in order, with the controller's list for that field,
    // and checks that position 0 is selected.
    for (int i = 0; i < SPINNERS.length; i++) {
      Spinner spinner = ficha.findViewById(SPINNERS[i]);
      List<Object> opciones = new ArrayList<>();
      for (int j = 0; j < spinner.getCount(); j++) {
        opciones.add(spinner.getItemAtPosition(j));
      }
      assertEquals(listas.get(i), opciones);
      assertEquals(0, spinner.getSelectedItemPosition());
    }
  }

  @Test
  public void grabaLaEspecieYAbreLaLista() throws Exception {
    FichaEspecie ficha = Robolectric.buildActivity(FichaEspecie.class).setup().get();
    esperar("CargarFichaEspecie");
    List<String> valores = List.of("LUM", "Luma", "Amomyrtus luma", "Baya", "20",
        "Árbol siempreverde", "Digestiva", "Madera dura");
    // Fills the fields in TEXTOS order; the setSelection calls below pick by index, so the final
    // assertion expects the names at those indexes, e.g. index 6 of tipo copa is Piramidal.
    for (int i = 0; i < TEXTOS.length; i++) {
      ((TextView) ficha.findViewById(TEXTOS[i])).setText(valores.get(i));
    }
    ((Spinner) ficha.findViewById(R.id.spinner_ficha_tipo_copa)).setSelection(6);
    ((Spinner) ficha.findViewById(R.id.spinner_ficha_tipo_hoja)).setSelection(7);
    ((Spinner) ficha.findViewById(R.id.spinner_ficha_tipo_suelo)).setSelection(1);
    ((Spinner) ficha.findViewById(R.id.spinner_ficha_tipo_reproduccion)).setSelection(2);

    ficha.findViewById(R.id.btn_grabarEspecie).performClick();
    esperar("GrabarEspecie");

    // A successful save moves on to the species list.
    assertEquals(ListarEspecies.class.getName(),
        shadowOf(ficha).getNextStartedActivity().getComponent().getClassName());
    EspecieBean grabada = new ControladorEspecies().cargarEspecie("LUM");
    assertEquals(valores, List.of(grabada.getCodigoEspecie(), grabada.getNombreEspecie(),
        grabada.getNombreCientifico(), grabada.getTipoFruto(), grabada.getAlturaMaxima(),
        grabada.getDescripcionGeneral(), grabada.getPropiedadesMedicinales(),
        grabada.getCuriosidades()));
    assertEquals(List.of("Piramidal", "Entera", "Calizo", "Esporulación"), List.of(
        grabada.getTipoCopa(), grabada.getTipoHoja(), grabada.getTipoSuelo(),
        grabada.getTipoReproduccion()));
  }

  @Test
  public void laOpcionElegidaSeResalta() throws Exception {
    FichaEspecie ficha = Robolectric.buildActivity(FichaEspecie.class).setup().get();
    esperar("CargarFichaEspecie");
    int primario = ContextCompat.getColor(ficha, R.color.primario);
    int secundario = ContextCompat.getColor(ficha, R.color.secundario);

    for (int id : SPINNERS) {
      Spinner spinner = ficha.findViewById(id);
      spinner.setSelection(3);
      // Runs the selection callbacks posted to the main looper, which restyle the chosen item,
      // before its view is read.
      shadowOf(Looper.getMainLooper()).idle();
      TextView elegida = (TextView) spinner.getSelectedView();
      // The chosen item must show the primario color as background and secundario as text color.
      assertEquals(primario, ((ColorDrawable) elegida.getBackground()).getColor());
      assertEquals(secundario, elegida.getCurrentTextColor());
    }
  }

  /**
   * Every field except code and name is fixed, and abreLaFichaDeLaEspecieTocada expects exactly
   * these values back in the form.
   */
  private static EspecieBean especie(String codigo, String nombre) {
    EspecieBean e = new EspecieBean();
    e.setCodigoEspecie(codigo);
    e.setNombreEspecie(nombre);
    e.setNombreCientifico("Nothofagus obliqua");
    e.setTipoCopa("Ovalada");
    e.setTipoHoja("Aserrada");
    e.setTipoFruto("Nuez");
    e.setTipoSuelo("Humus");
    e.setTipoReproduccion("Gemación");
    e.setAlturaMaxima("40");
    e.setDescripcionGeneral("Árbol nativo");
    e.setPropiedadesMedicinales("Astringente");
    e.setCuriosidades("Caduco");
    return e;
  }

  private static ListarEspecies abrirLista() throws InterruptedException {
    ListarEspecies lista = Robolectric.buildActivity(ListarEspecies.class).setup().get();
    // The list's worker thread name contains spaces, unlike the names of the ficha's threads.
    esperar("Cargar Lista Especies");
    return lista;
  }

  /** Waits for the app's worker threads of that name, then runs what they posted. */
  private static void esperar(String hilo) throws InterruptedException {
    // Looks the threads up by name among all live ones; a thread that has already ended is not
    // found, so only the looper is drained.
    for (Thread t : Thread.getAllStackTraces().keySet()) {
      if (t.getName().equals(hilo)) {
        // Waits at most ten seconds per thread, so a hung request lets the test go on and fail on
        // its assertions instead of blocking.
        t.join(10000);
      }
    }
    // Runs the view updates the worker threads posted to the main thread.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Takes Object so it accepts both table cells and found views; anything that is not a TextView
   * throws ClassCastException.
   */
  private static String texto(Object vista) {
    return ((TextView) vista).getText().toString();
  }

  private static List<String> textos(FichaEspecie ficha) {
    List<String> textos = new ArrayList<>();
    for (int id : TEXTOS) {
      textos.add(texto(ficha.findViewById(id)));
    }
    return textos;
  }

  /**
   * getSelectedItem returns Object, so this list is compared with lists of strings element by
   * element through equals.
   */
  private static List<Object> seleccion(FichaEspecie ficha) {
    List<Object> seleccion = new ArrayList<>();
    for (int id : SPINNERS) {
      seleccion.add(((Spinner) ficha.findViewById(id)).getSelectedItem());
    }
    return seleccion;
  }

  private static int puertoLibre() {
    // Port 0 asks the system for a free port; the socket closes on return so the server can bind
    // it, although another process could take it in between.
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }
}
