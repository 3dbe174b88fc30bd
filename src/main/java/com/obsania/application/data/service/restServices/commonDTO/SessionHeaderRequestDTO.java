/*
 * Session header sent with requests: a JWT token, a Vaadin session id and an entidad value, each a
 * plain String that starts null.
 */
package com.obsania.application.data.service.restServices.commonDTO;

public class SessionHeaderRequestDTO
   {

    private String jwtToken;
    private String vaadinSessionId;
    private String entidad;
    public String getJwtToken() {
        return jwtToken;
    }
    public void setJwtToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }
    public String getEntidad() {
        return entidad;
    }
    public void setEntidad(String entidad) {
        this.entidad = entidad;
    }

    public String getVaadinSessionId() {
        return vaadinSessionId;
    }

    public void setVaadinSessionId(String vaadinSessionId) {
        this.vaadinSessionId = vaadinSessionId;
    }

    /**
     * Renders all three fields verbatim, including the token value; fields never set appear as the
     * text null.
     */
    @Override
    public String toString() {
        return "SessionHeaderRequestDTO{jwtToken='" + jwtToken + "', vaadinSessionId='" + vaadinSessionId + "', entidad='" + entidad + "'}";
    }
}
