/*
 * Holds two helpers. showError opens a modal dialog with a fixed error heading, the message and a
 * Continue button that closes it. generateJson turns any object into indented JSON.
 */
package com.obsania.application.views.moduloCommons.Utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Span;

public class CommonUtils {

    public static void showError(String errorMessage) {
        Dialog dialog = new Dialog();
        dialog.setHeaderTitle("Se ha producido un error");
        dialog.add(new Span(errorMessage));

        Button continueButton = new Button("Continue", e -> dialog.close());
        dialog.getFooter().add(continueButton);

        dialog.open();
    }
    

	public static String generateJson(Object object) {
		
		String strMessage=null;				
		
		ObjectMapper objectMapper = new ObjectMapper();
		// JavaTimeModule lets java.time fields such as LocalDate be serialized. A new mapper is
		// built on every call.
		objectMapper.registerModule(new JavaTimeModule());
		try {
			 String jsonInString = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(object);
			 strMessage = jsonInString;
		} catch (JsonProcessingException e) {}
		
		// The result stays null when serialization throws, because the exception is caught and
		// dropped, so callers get null instead of an error.
		return strMessage;
	}
}
