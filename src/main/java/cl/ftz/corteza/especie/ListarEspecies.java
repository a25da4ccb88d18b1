/*
 * Shows a table of species, one row each, and opens FichaEspecie either for a chosen species or
 * with no species code. onCreate creates the controller, wires the create button and then starts
 * loading, so the controller exists before the loading thread reads it. The loader fetches rows
 * from ControladorEspecies and builds a button and two text views per row. It then hands each row
 * to the table through post.
 */
package cl.ftz.corteza.especie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cl.ftz.corteza.R;

import java.util.ArrayList;

public class ListarEspecies extends AppCompatActivity {
    ControladorEspecies controladorEspecies;
    TableLayout table;
    Button btn_crear_especie;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_especies);

        controladorEspecies = new ControladorEspecies();
        btn_crear_especie = findViewById(R.id.btn_crear_especie);
        btn_crear_especie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes null as the code, so the "codEspecie" extra is still added but holds
                // null.
                abrirFichaEspecie(null);
            }
        });
        // Must come after controladorEspecies is assigned, because the thread started here reads
        // that field.
        llenarTablar();
    }

    private void llenarTablar() {
        table = findViewById(R.id.tabla_especies);

        // Rows are built on a background thread and added to the table on the UI thread
        Runnable cargarEspecies = new Runnable(){
            public void run(){
                ArrayList<EspecieRow> especies  = controladorEspecies.getEspecies();

                // Colors are resolved once per load and reused for every row.
                int color_primario = ContextCompat.getColor(ListarEspecies.this, R.color.primario);
                int color_secundario = ContextCompat.getColor(ListarEspecies.this, R.color.secundario);

                // An empty list adds no rows, leaving only what the layout already defines.
                for(EspecieRow row: especies) {
                    TableRow t_row = new TableRow(ListarEspecies.this);
                    t_row.setBackgroundColor(color_primario);

                    Button button = new Button(ListarEspecies.this);
                    // Each button gets its own listener, which holds that row's species code.
                    button.setOnClickListener(verEspecie(row.getEspecie()));
                    button.setText(row.getEspecie());
                    button.setBackgroundColor(color_secundario);
                    t_row.addView(button);

                    TextView textoNombre = new TextView(ListarEspecies.this);
                    textoNombre.setText(row.getNombre());
                    textoNombre.setTextColor(color_secundario);
                    t_row.addView(textoNombre);

                    TextView textoGuion = new TextView(ListarEspecies.this);
                    textoGuion .setText("----");
                    textoGuion.setTextColor(color_secundario);
                    t_row.addView(textoGuion );

                    // Each row is posted separately; posts run in order, so rows appear in the
                    // order getEspecies returned them.
                    table.post(new Runnable() {
                        @Override
                        public void run() {
                            table.addView(t_row);
                        };
                    });
                }

            }
        };
        new Thread(cargarEspecies, "Cargar Lista Especies").start();
    }

    /**
     * Builds a listener that keeps the given code, so every row opens its own species.
     */
    private View.OnClickListener verEspecie(final String codespecie) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirFichaEspecie(codespecie);
            }
        };
    }

    private void abrirFichaEspecie(String codEspecie) {
        Intent intent = new Intent(ListarEspecies.this, FichaEspecie.class);
        intent.putExtra("codEspecie", codEspecie);
        startActivity(intent);
    }

}
