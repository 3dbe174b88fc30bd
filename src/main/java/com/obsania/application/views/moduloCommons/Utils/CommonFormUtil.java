/*
 * Builds form title headers, optionally with a back-arrow link as prefix. The New variant works
 * out the back target from the current form class and the request type. Each request type has its
 * own step chain, from the module's main view through the shared request, rating and simulation
 * forms to the summary and the generated-request view. The other variant takes the target
 * directly. Both pass the target and an optional option value to createBackButton, which builds
 * the RouterLink.
 */
package com.obsania.application.views.moduloCommons.Utils;

import com.obsania.application.components.Header;
import com.obsania.application.data.model.enums.TpSolicitud;
import com.obsania.application.utilities.FontSize;
import com.obsania.application.utilities.HeadingLevel;
import com.obsania.application.views.moduloCommons.Forms.S01Solicitud.S01AltaSolicitud;
import com.obsania.application.views.moduloCommons.Forms.S02Calificacion.S02Calificacion;
import com.obsania.application.views.moduloCommons.Forms.s03Simulacion.S03Simulacion;
import com.obsania.application.views.moduloCommons.Forms.s04Resumen.S04IdentificadorPersonaFisica;
import com.obsania.application.views.moduloCommons.Forms.s04Resumen.S04Resumen;
import com.obsania.application.views.moduloCommons.Forms.s05SolicitudGenerada.S05SolicitudGeneradaRequestView;
import com.obsania.application.views.moduloHipotecario.S08Calificacion.S08SeleccionInmueble;
import com.obsania.application.views.moduloHipotecario.S08Calificacion.S09SeleccionSeguro;
import com.obsania.application.views.moduloHipotecario.s00Main.MainViewHip;
import com.obsania.application.views.moduloPrendario.S08SeleccionBien.S08SeleccionBien;
import com.obsania.application.views.moduloPrendario.s00Main.MainViewPre;
import com.obsania.application.views.moduloSGR.S00Main.MainViewSGR;
import com.obsania.application.views.modulosPersonal.s00Main.MainViewPer;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.icon.SvgIcon;
import com.vaadin.flow.router.RouteParameters;
import com.vaadin.flow.router.RouterLink;

import org.vaadin.lineawesome.LineAwesomeIcon;

public class CommonFormUtil {
	  public static Header createTituloFormConVolverNew(String strTitulo, Class<? extends Component> formActualClase, FontSize fontSize, TpSolicitud tpSolicitud, boolean isHipotecarioActivarSeguros) {
	    	// Delegates with a null option, so the back link navigates without route parameters.
	    	return createTituloFormConVolverNew(strTitulo, formActualClase, fontSize,  tpSolicitud,isHipotecarioActivarSeguros, null);
	    }
	    	   
	    public static Header createTituloFormConVolverNew(String strTitulo, Class<? extends Component> formActualClase, FontSize fontSize, TpSolicitud tpSolicitud, boolean isHipotecarioActivarSeguros, String opcion) {
	    	Header header = new Header(strTitulo, HeadingLevel.H2, fontSize);
	    	
	    	// Vista a la que vuelve el botón "volver" según el formulario actual
	    	Class<? extends Component> claseDestino = null;
	    	
	    	// With a null form class no target is looked up and the header has no back link. With
	    	// a non-null class, tpSolicitud must be non-null, because a switch on a null enum
	    	// throws NullPointerException.
	    	if(formActualClase!=null){			
	    	  	switch (tpSolicitud) {
					case SGR:
			    		// Each branch maps the current form to its previous step. The first form
			    		// returns to the module's main view, and the generated-request view also
			    		// returns there rather than to the step before it. SGR and PER use the
			    		// plain chain, where S04Resumen goes back to S03Simulacion.
			    		if(formActualClase.equals(S01AltaSolicitud.class)) claseDestino =  MainViewSGR.class;
			    		else if(formActualClase.equals(S02Calificacion.class)) claseDestino =  S01AltaSolicitud.class;
			    		else if(formActualClase.equals(S03Simulacion.class)) claseDestino =  S02Calificacion.class;
			    		else if(formActualClase.equals(S04Resumen.class)) claseDestino =  S03Simulacion.class;
			        	else if(formActualClase.equals(S04IdentificadorPersonaFisica.class)) claseDestino =  S04Resumen.class;
			        	else if(formActualClase.equals(S05SolicitudGeneradaRequestView.class)) claseDestino =  MainViewSGR.class;
			    		break;
					// HIP adds property and insurance selection between simulation and summary.
					// For example, S04Resumen with isHipotecarioActivarSeguros true targets
					// S09SeleccionSeguro; with false it targets S08SeleccionInmueble and skips the
					// insurance step.
					case HIP:
			    		if(formActualClase.equals(S01AltaSolicitud.class)) claseDestino= MainViewHip.class;
			    		else if(formActualClase.equals(S02Calificacion.class)) claseDestino =  S01AltaSolicitud.class;
			    		else if(formActualClase.equals(S03Simulacion.class)) claseDestino =  S02Calificacion.class;
			       		else if(formActualClase.equals(S08SeleccionInmueble.class)) claseDestino =  S03Simulacion.class;
			       		else if(formActualClase.equals(S09SeleccionSeguro.class)) claseDestino =  S08SeleccionInmueble.class;
			       	// sin seguros activos, el resumen vuelve a la selección del inmueble
			    	else if(formActualClase.equals(S04Resumen.class) && (!isHipotecarioActivarSeguros)) claseDestino =  S08SeleccionInmueble.class;
			    	else if(formActualClase.equals(S04Resumen.class) && (isHipotecarioActivarSeguros)) claseDestino =  S09SeleccionSeguro.class;
					
			    	else if(formActualClase.equals(S04IdentificadorPersonaFisica.class)) claseDestino =  S04Resumen.class;
			    	else if(formActualClase.equals(S05SolicitudGeneradaRequestView.class)) claseDestino =  MainViewHip.class;
			    		break;
					// PRE has the same shape, with S08SeleccionBien in place of the property step.
					// It reuses isHipotecarioActivarSeguros to decide whether the summary returns
					// to the insurance step.
					case PRE:
			    		if(formActualClase.equals(S01AltaSolicitud.class)) claseDestino =  MainViewPre.class;
			    		else if(formActualClase.equals(S02Calificacion.class)) claseDestino =  S01AltaSolicitud.class;
			    		else if(formActualClase.equals(S03Simulacion.class)) claseDestino =  S02Calificacion.class;
			       		else if(formActualClase.equals(S08SeleccionBien.class)) claseDestino =  S03Simulacion.class;
			       		else if(formActualClase.equals(S09SeleccionSeguro.class)) claseDestino =  S08SeleccionBien.class;
			       	// sin seguros activos, el resumen vuelve a la selección del bien
			    	else if(formActualClase.equals(S04Resumen.class) && (!isHipotecarioActivarSeguros)) claseDestino =  S08SeleccionBien.class;
			    	else if(formActualClase.equals(S04Resumen.class) && (isHipotecarioActivarSeguros)) claseDestino =  S09SeleccionSeguro.class;
					
			    	else if(formActualClase.equals(S04IdentificadorPersonaFisica.class)) claseDestino =  S04Resumen.class;
			    	else if(formActualClase.equals(S05SolicitudGeneradaRequestView.class)) claseDestino =  MainViewPre.class;
			        	break;
					// Same chain as SGR, differing only in the main view used at both ends.
					case PER:
			    		if(formActualClase.equals(S01AltaSolicitud.class)) claseDestino= MainViewPer.class;
			    		else if(formActualClase.equals(S02Calificacion.class)) claseDestino =  S01AltaSolicitud.class;
			    		else if(formActualClase.equals(S03Simulacion.class)) claseDestino =  S02Calificacion.class;
			    		else if(formActualClase.equals(S04Resumen.class)) claseDestino =  S03Simulacion.class;
			        	else if(formActualClase.equals(S04IdentificadorPersonaFisica.class)) claseDestino =  S04Resumen.class;
			        	else if(formActualClase.equals(S05SolicitudGeneradaRequestView.class)) claseDestino =  MainViewPer.class;
			    		break;
					// Request types without a branch, and forms not listed in a branch, leave the
					// target null, so no back link is added.
					default:
						claseDestino=null;
			    		break;
			    }
	    	    // The back link is added only when a branch assigned a target.
	    	    if(claseDestino!=null) header.setPrefix(createBackButton(claseDestino, opcion));		
	    	}	    	    	
	    	return header;
	    }	    	    	    
    public static Header createTituloFormConVolver(String strTitulo, Class<? extends Component> navigationTarget, FontSize fontSize) {
    	return createTituloFormConVolver(strTitulo, navigationTarget, fontSize, null);
    }
	    
    public static Header createTituloFormConVolver(String strTitulo, Class<? extends Component> navigationTarget, FontSize fontSize, String opcion) {
    	Header header = new Header(strTitulo, HeadingLevel.H2, fontSize);
    	// A null target gives a plain title header with no prefix.
    	if(navigationTarget!=null)  header.setPrefix(createBackButton(navigationTarget, opcion));    	
    	return header;
    }                
	    
    /**
     * Returns a link whose only content is the arrow icon, so the aria-label and title attributes
     * give it an accessible name.
     */
    private static RouterLink createBackButton(Class<? extends Component> navigationTarget, String opcion) {
        SvgIcon icon = LineAwesomeIcon.ARROW_LEFT_SOLID.create();
        icon.addClassNames("icon-m");

        RouterLink link = null ;
        
        // The option is sent as the opcionId route parameter only when it is non-null and
        // non-empty. For example, both null and "" fall back to the route without parameters.
        if (opcion != null && (opcion==null || !opcion.isEmpty())) {        
        	link = new RouterLink("", navigationTarget, new RouteParameters("opcionId", opcion));            
        }else {
        	link = new RouterLink("", navigationTarget);
        }
        link.add(icon);
        link.addClassNames("items-center", "flex", "h-m", "justify-center", "w-m");
        link.getElement().setAttribute("aria-label", "Home");
        link.getElement().setAttribute("title", "Home");
        return link;
    }
}
