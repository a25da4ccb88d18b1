/*
 * Sits between the species screen and ConectorEspecies: species data calls are passed straight
 * through, while the option lists for the form's spinners are built in code on first request and
 * cached in this controller. Because the connector methods block on the network, getEspecies,
 * cargarEspecie and grabarEspecie should be called off the UI thread.
 */
package cl.ftz.corteza.especie;

import java.util.ArrayList;

public class ControladorEspecies {
  /**
   * Each controller owns its own connector; the connector keeps no state, so sharing one would
   * behave the same.
   */
  private ConectorEspecies conectorEspecies = new ConectorEspecies();

  /**
   * Null until the matching getter first runs; afterwards that same list instance is returned on
   * every call.
   */
  private ArrayList<String> tsCopa;
  private ArrayList<String> tsHoja;
  private ArrayList<String> tsSuelo;
  private ArrayList<String> tsFruto;
  private ArrayList<String> tsReproduccion;


  public ControladorEspecies() {
    super();
  }

  /**
   * Empty list, never null, when the server cannot be read.
   */
  public ArrayList<EspecieRow> getEspecies() {
    return conectorEspecies.getListaEspecies();
  }

  public EspecieBean cargarEspecie(String codigoEspecie) {
    return conectorEspecies.getEspecie(codigoEspecie);
  }

  /**
   * Fills the list once; a change a caller makes to the returned list, for example through an
   * adapter, is seen by every later caller of this controller.
   */
  public ArrayList<String> getTiposCopa() {
    if (this.tsCopa == null) {
      ArrayList<String> tsCopa = new ArrayList<String>();
      tsCopa.add("Pendular");
      tsCopa.add("Aparasolada");
      tsCopa.add("Abanico");
      tsCopa.add("Irregular");
      tsCopa.add("Extendida");
      tsCopa.add("Ovalada");
      tsCopa.add("Piramidal");
      tsCopa.add("Esferica");
      tsCopa.add("Columnar");

      this.tsCopa = tsCopa;
    }

    return this.tsCopa;
  }

  public ArrayList<String> getTiposHoja() {
    if (this.tsHoja==null) {
      ArrayList<String> tsHoja = new ArrayList<String>();
      tsHoja.add("Acicular");
      tsHoja.add("Aovada");
      tsHoja.add("Aserrada");
      tsHoja.add("Cuneiforme");
      tsHoja.add("Dentada");
      tsHoja.add("Digitada");
      tsHoja.add("Discolora");
      tsHoja.add("Entera");
      tsHoja.add("Enterisima");
      tsHoja.add("Envainadora");
      tsHoja.add("Escotada");
      tsHoja.add("Escurrida");
      tsHoja.add("Lanceada");
      tsHoja.add("Nerviosa");
      tsHoja.add("Perfoliada");
      tsHoja.add("Radical");
      tsHoja.add("Trasovada");
      tsHoja.add("Venosa");
      tsHoja.add("Verticilada");

      this.tsHoja = tsHoja;
    }

    return this.tsHoja;
  }

  public ArrayList<String> getTiposSuelo() {
    if (this.tsSuelo==null) {
      ArrayList<String> tsSuelo = new ArrayList<String>();
      tsSuelo.add("Arenoso");
      tsSuelo.add("Calizo");
      tsSuelo.add("Negro");
      tsSuelo.add("Arcilloso");
      tsSuelo.add("Pedregoso");
      tsSuelo.add("Mixto");
      tsSuelo.add("Humus");
      tsSuelo.add("Salino");

      this.tsSuelo = tsSuelo;
    }

    return this.tsSuelo;
  }


  /**
   * Six fixed options; FichaEspecie matches the stored value against these exact strings, accents
   * included.
   */
  public ArrayList<String> getTiposReproduccion() {
    if (this.tsReproduccion==null) {
      ArrayList<String> tsReproduccion = new ArrayList<String>();
      tsReproduccion.add("Aspermas");
      tsReproduccion.add("Gimnospermas");
      tsReproduccion.add("Esporulación");
      tsReproduccion.add("Gemación");
      tsReproduccion.add("Propagación");
      tsReproduccion.add("Apomixis");

      this.tsReproduccion = tsReproduccion;
    }

    return this.tsReproduccion;
  }

  /**
   * Throws RuntimeException on network or JSON failure instead of reporting it.
   */
  public void grabarEspecie(EspecieBean e_bean) {
    conectorEspecies.setEspecie(e_bean);
  }

}
