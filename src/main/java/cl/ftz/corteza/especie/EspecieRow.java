/*
 * One entry of the species list: the code and common name taken from CodigoEspecie and
 * NombreEspecie by ConectorEspecies.getListaEspecies, plus an optional Image.
 */
package cl.ftz.corteza.especie;

import android.media.Image;

public class EspecieRow {
  private String Especie;
  private String Nombre;
  private Image imagen;

  public EspecieRow() {
    super();
  }

  public String getNombre() {
    return Nombre;
  }

  public void setNombre(String nombre) {
    Nombre = nombre;
  }

  public String getEspecie() {
    return Especie;
  }

  public void setEspecie(String especie) {
    Especie = especie;
  }

  public Image getImagen() {
    return imagen;
  }

  public void setImagen(Image imagen) {
    this.imagen = imagen;
  }
}
