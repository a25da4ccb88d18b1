/*
 * Plain holder for one species record, filled from the server's JSON by
 * ConectorEspecies.getEspecie or from the form by FichaEspecie, and serialized again by
 * setEspecie. Every value is a String, numeric ones such as alturaMaxima included, and no check is
 * applied to any of them. ConectorEspecies reads and writes twelve of the fields; tamañoHoja and
 * imagen are never part of that JSON.
 */
package cl.ftz.corteza.especie;

public class EspecieBean {
  /**
   * Key of the record: sent as CodigoEspecie both to look a species up and to save it.
   */
  private String codigoEspecie;
  private String nombreEspecie;
  private String nombreCientifico;
  /**
   * Expected to hold one of ControladorEspecies' copa options so the form spinner can select it;
   * any other text is kept as is.
   */
  private String tipoCopa;
  private String tipoHoja;
  private String tipoFruto;
  private String tipoSuelo;
  /**
   * Set only from the form; after a server load it stays null, so the form shows it empty.
   */
  private String tamañoHoja;
  private String tipoReproduccion;
  /**
   * Text as the server sends it; no unit or number parsing is applied.
   */
  private String alturaMaxima;
  private String descripcionGeneral;
  private String curiosidades;
  /**
   * Not filled or sent by ConectorEspecies.
   */
  private String imagen;
  private String propiedadesMedicinales;

  public EspecieBean() {
    super();
  }

  public String getCodigoEspecie() {
    return codigoEspecie;
  }

  public void setCodigoEspecie(String codigoEspecie) {
    this.codigoEspecie = codigoEspecie;
  }

  public String getNombreEspecie() {
    return nombreEspecie;
  }

  public void setNombreEspecie(String nombreEspecie) {
    this.nombreEspecie = nombreEspecie;
  }

  public String getNombreCientifico() {
    return nombreCientifico;
  }

  public void setNombreCientifico(String nombreCientifico) {
    this.nombreCientifico = nombreCientifico;
  }

  public String getTipoCopa() {
    return tipoCopa;
  }

  public void setTipoCopa(String tipoCopa) {
    this.tipoCopa = tipoCopa;
  }

  public String getTipoHoja() {
    return tipoHoja;
  }

  public void setTipoHoja(String tipoHoja) {
    this.tipoHoja = tipoHoja;
  }

  public String getTipoFruto() {
    return tipoFruto;
  }

  public void setTipoFruto(String tipoFruto) {
    this.tipoFruto = tipoFruto;
  }

  public String getTipoSuelo() {
    return tipoSuelo;
  }

  public void setTipoSuelo(String tipoSuelo) {
    this.tipoSuelo = tipoSuelo;
  }

  public String getTamañoHoja() {
    return tamañoHoja;
  }

  public void setTamañoHoja(String tamañoHoja) {
    this.tamañoHoja = tamañoHoja;
  }

  public String getTipoReproduccion() {
    return tipoReproduccion;
  }

  public void setTipoReproduccion(String tipoReproduccion) {
    this.tipoReproduccion = tipoReproduccion;
  }

  public String getAlturaMaxima() {
    return alturaMaxima;
  }

  public void setAlturaMaxima(String alturaMaxima) {
    this.alturaMaxima = alturaMaxima;
  }

  public String getDescripcionGeneral() {
    return descripcionGeneral;
  }

  public void setDescripcionGeneral(String descripcionGeneral) {
    this.descripcionGeneral = descripcionGeneral;
  }

  public String getCuriosidades() {
    return curiosidades;
  }

  public void setCuriosidades(String curiosidades) {
    this.curiosidades = curiosidades;
  }

  public String getImagen() {
    return imagen;
  }

  public void setImagen(String imagen) {
    this.imagen = imagen;
  }

  public String getPropiedadesMedicinales() {
    return propiedadesMedicinales;
  }

  public void setPropiedadesMedicinales(String propiedadesMedicinales) {
    this.propiedadesMedicinales = propiedadesMedicinales;
  }
}
