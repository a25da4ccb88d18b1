/*
 * Screen that shows and edits one species record. onCreate builds the views and spinner adapters
 * from ControladorEspecies' option lists, then, if the launching Intent carries a species code,
 * loads that record on a background thread and posts its values back to the views on the UI
 * thread. The save button copies the views into a new EspecieBean on the UI thread, sends it on a
 * background thread and then opens ListarEspecies. Spinners recolor their selected item with the
 * two colors resolved in onCreate.
 */
package cl.ftz.corteza.especie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cl.ftz.corteza.R;

import com.google.android.material.textfield.TextInputEditText;

public class FichaEspecie extends AppCompatActivity  {
  /**
   * Intent extra key for the species code; without that extra the form opens empty and nothing is
   * fetched.
   */
  public final static String TAGcodEspecie="codEspecie";
  private ControladorEspecies controladorEspecies;
  /**
   * Resolved once in onCreate and captured by every spinner listener.
   */
  private int primario;
  private int secundario;

  private Spinner sp_tipoCopa;
  private Spinner sp_tipoHoja;
  private Spinner sp_tipoSuelo;
  private Spinner sp_tipoReproduccion;
  private TextInputEditText tv_codespecie;
  private TextInputEditText tv_nombre;
  private TextInputEditText tv_nombreCientifico;
  private AdapterView.OnItemSelectedListener itemSelectedListener;
  private TextInputEditText tv_alturaMaxima;
  private TextInputEditText tv_tamañoHoja;
  private TextInputEditText tv_descripcionGeneral;
  private TextInputEditText tv_propiedadesMedicinales;
  private TextInputEditText tv_Curiosidades;
  private Button btn_GrabarEspecie;
  private TextInputEditText tv_tipoFruto;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before iniciarComponentes, since findViewById searches it.
    setContentView(R.layout.activity_ficha_especie);

    // Must exist before iniciarComponentes, which builds the spinner adapters from its lists.
    controladorEspecies = new ControladorEspecies();

    primario = ContextCompat.getColor(this, R.color.primario);
    secundario = ContextCompat.getColor(this, R.color.secundario);

    iniciarComponentes();

    // Runs after iniciarComponentes because cargarGUI writes into the views and spinner adapters
    // set up there.
    cargarEspecie();
  }

  /**
   * The fetch runs on its own thread because Android forbids network access on the main thread.
   */
  private void cargarEspecie() {
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        String codEsp = getIntent().getStringExtra(TAGcodEspecie);
        if (codEsp!=null) {
          EspecieBean e_bean = controladorEspecies.cargarEspecie(codEsp);
          // Spinner selections are restored from the loaded bean where its value is an option.
          cargarGUI(e_bean);
        }
      }
    };
    Thread thread = new Thread(runnable, "CargarFichaEspecie");
    thread.start();

  }

  /**
   * Every spinner adapter must stay an ArrayAdapter<String>, because seleccionar casts to that
   * type to look up values.
   */
  private void iniciarComponentes() {
    tv_codespecie=findViewById(R.id.txt_ficha_codigo_especie);
    tv_nombre=findViewById(R.id.txt_ficha_nombre_especie);
    tv_nombreCientifico=findViewById(R.id.txt_ficha_nombre_cientifico);
    sp_tipoCopa = findViewById(R.id.spinner_ficha_tipo_copa);
    ArrayAdapter<String> adapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item,
    controladorEspecies.getTiposCopa());
    sp_tipoCopa.setAdapter(adapter);
    sp_tipoCopa.setOnItemSelectedListener(getItemSelectesListener(sp_tipoCopa));

    sp_tipoHoja = findViewById(R.id.spinner_ficha_tipo_hoja);
    ArrayAdapter<String> adapterHoja = new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item,
      controladorEspecies.getTiposHoja());
    sp_tipoHoja.setAdapter(adapterHoja);
    sp_tipoHoja.setOnItemSelectedListener(getItemSelectesListener(sp_tipoHoja));

    tv_tamañoHoja=findViewById(R.id.txt_ficha_tamaño_hoja);
    tv_tipoFruto=findViewById(R.id.txt_ficha_tipo_fruto);

    sp_tipoSuelo = findViewById(R.id.spinner_ficha_tipo_suelo);
    ArrayAdapter<String> adapterSuelo = new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item,
      controladorEspecies.getTiposSuelo());
    sp_tipoSuelo.setAdapter(adapterSuelo);
    sp_tipoSuelo.setOnItemSelectedListener(getItemSelectesListener(sp_tipoSuelo));

    sp_tipoReproduccion = findViewById(R.id.spinner_ficha_tipo_reproduccion);
    ArrayAdapter<String> adapterReproduccion = new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item,
      controladorEspecies.getTiposReproduccion());
    sp_tipoReproduccion.setAdapter(adapterReproduccion);
    sp_tipoReproduccion.setOnItemSelectedListener(getItemSelectesListener(sp_tipoReproduccion));


    tv_alturaMaxima=findViewById(R.id.txt_ficha_altura_maxima);
    tv_descripcionGeneral=findViewById(R.id.txt_ficha_descripcion_general);
    tv_propiedadesMedicinales=findViewById(R.id.txt_ficha_propiedades_medicinales);
    tv_Curiosidades=findViewById(R.id.txt_ficha_curiosidades);

    btn_GrabarEspecie=findViewById(R.id.btn_grabarEspecie);
    // Saving runs on a background thread, and the list screen opens once the save has finished.
    btn_GrabarEspecie.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        grabarEspecie();
      }
    });
  }

  /**
   * Views are read here, on the UI thread, before the worker starts, because Android views may
   * only be touched from that thread. The option lists are never empty, so getSelectedItem always
   * returns something; an untouched copa spinner saves its first option, "Pendular".
   */
  private void grabarEspecie() {
    EspecieBean e_bean = new EspecieBean();

    e_bean.setCodigoEspecie(tv_codespecie.getText().toString());
    e_bean.setNombreEspecie(tv_nombre.getText().toString());
    e_bean.setNombreCientifico(tv_nombreCientifico.getText().toString());
    e_bean.setTipoCopa(sp_tipoCopa.getSelectedItem().toString());
    e_bean.setTipoHoja(sp_tipoHoja.getSelectedItem().toString());
    e_bean.setTamañoHoja(tv_tamañoHoja.getText().toString());
    e_bean.setTipoFruto(tv_tipoFruto.getText().toString());
    e_bean.setTipoSuelo(sp_tipoSuelo.getSelectedItem().toString());
    e_bean.setTipoReproduccion(sp_tipoReproduccion.getSelectedItem().toString());
    e_bean.setAlturaMaxima(tv_alturaMaxima.getText().toString());
    e_bean.setDescripcionGeneral(tv_descripcionGeneral.getText().toString());
    e_bean.setPropiedadesMedicinales(tv_propiedadesMedicinales.getText().toString());
    e_bean.setCuriosidades(tv_Curiosidades.getText().toString());

    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        // If saving throws, the worker thread ends here and the list screen is never opened.
        controladorEspecies.grabarEspecie(e_bean);
        // Starting the next activity is handed back to the UI thread.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            abrirListaEspeies();
          }
        });
      }
    };
    Thread thread = new Thread(runnable, "GrabarEspecie");
    thread.start();

  }

  /**
   * Each call builds a new listener tied to the given spinner and also stores it in
   * itemSelectedListener, replacing the previous one there; the spinners keep their own
   * references.
   */
  private AdapterView.OnItemSelectedListener getItemSelectesListener(Spinner spinner) {
    itemSelectedListener = new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Recolors the selected row of the captured spinner, not the one named by adapterView.
        View v = spinner.getSelectedView();
        v.setBackgroundColor(primario);
        ((TextView)v).setTextColor(secundario);
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    };
    return itemSelectedListener;
  }

  /**
   * Called from the load thread; post queues the update on the UI thread. A null value passed to
   * setText shows an empty field, which is always the case for tamañoHoja after a server load.
   */
  private void cargarGUI(EspecieBean e_bean) {
    tv_codespecie.post(new Runnable() {
      @Override
      public void run() {
        tv_codespecie.setText(e_bean.getCodigoEspecie());
        tv_nombre.setText(e_bean.getNombreEspecie());
        tv_nombreCientifico.setText(e_bean.getNombreCientifico());
        tv_tamañoHoja.setText(e_bean.getTamañoHoja());
        tv_tipoFruto.setText(e_bean.getTipoFruto());
        tv_alturaMaxima.setText(e_bean.getAlturaMaxima());
        tv_descripcionGeneral.setText(e_bean.getDescripcionGeneral());
        tv_propiedadesMedicinales.setText(e_bean.getPropiedadesMedicinales());
        tv_Curiosidades.setText(e_bean.getCuriosidades());
        seleccionar(sp_tipoCopa, e_bean.getTipoCopa());
        seleccionar(sp_tipoHoja, e_bean.getTipoHoja());
        seleccionar(sp_tipoSuelo, e_bean.getTipoSuelo());
        seleccionar(sp_tipoReproduccion, e_bean.getTipoReproduccion());
      }
    });

  }

  /**
   * A value that is not among the spinner's options leaves it as it is.
   */
  private void seleccionar(Spinner spinner, String valor) {
    // getPosition returns -1 when the value is absent or null, and that is what the check rejects.
    int posicion = ((ArrayAdapter<String>) spinner.getAdapter()).getPosition(valor);
    if (posicion >= 0) {
      spinner.setSelection(posicion);
    }
  }

  private void abrirListaEspeies() {
    // This activity is not finished, so it stays on the back stack beneath the list.
    Intent intent = new Intent(this, ListarEspecies.class);
    startActivity(intent);
  }
}
