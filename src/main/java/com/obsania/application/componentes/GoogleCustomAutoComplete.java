/*
 * Turns a browser-side address autocomplete element into a server-side String field. The
 * constructor subscribes to the element's place-selected event and copies the formatted address
 * into value, then notifies listeners kept in a local list. A server-side setValue also pushes the
 * value to the element's value property. Each place-selected, clear-button and blur listener adds
 * its own DOM listener, and the other setters write element properties for the client script.
 */
package com.obsania.application.componentes;

import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.dependency.JsModule;
import com.vaadin.flow.component.littemplate.LitTemplate;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.shared.Registration;

import elemental.json.JsonArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Tag("google-custom-autocomplete")
@JsModule("./google-element/google-custom-autocomplete.js")
public class GoogleCustomAutoComplete extends LitTemplate implements HasValue<AbstractField.ComponentValueChangeEvent<GoogleCustomAutoComplete, String>, String> {

  /**
   * Value starts as an empty string rather than null, so a first server setValue("") fires
   * nothing.
   */
  private String value = "";
  /**
   * Value listeners are kept here rather than in Vaadin's event bus, and only the private
   * fireEvent below reaches them.
   */
  private final List<ValueChangeListener<? super AbstractField.ComponentValueChangeEvent<GoogleCustomAutoComplete, String>>> listeners = new ArrayList<>();

  public GoogleCustomAutoComplete(String apiKey) {
    // The API key reaches the client element as a property.
    getElement().setProperty("apiKey", apiKey);
        // Agregar un listener al evento 'place-selected'
        getElement().addEventListener("place-selected", (DomEventListener & Serializable) event -> {
            // The event payload carries only keys requested with addEventData below, so this key
            // must match the one requested there.
            var newValue = event.getEventData().getString("event.detail.addressFormatted");
            // This path stores the value and notifies listeners but does not write the element's
            // value property. For example, going from "" to "Calle 1" fires one event with old
            // value "" and fromClient true. Selecting the same address again fires nothing.
            setValue(newValue, true);
        }).addEventData("event.detail.addressFormatted");
  }

  public void setLabel(String label) {
    getElement().setProperty("label", label);
  }

  public void setPlaceholder(String placeholder) {
    getElement().setProperty("placeholder", placeholder);
  }

  @Override
  public void setValue(String value) {
    // The server-side set goes through setModelValue, so the element shows the new text and the
    // event reports fromClient false.
    setModelValue(value, false);
  }

  private void setValue(String value, boolean fromClient) {
    if (!Objects.equals(this.value, value)) {
      var oldValue = this.value;
      this.value = value;
      fireEvent(new AbstractField.ComponentValueChangeEvent<>(this, this, oldValue, fromClient));
    }
  }

  @Override
  public String getValue() {
    return this.value;
  }

  @Override
  public Registration addValueChangeListener(ValueChangeListener<? super AbstractField.ComponentValueChangeEvent<GoogleCustomAutoComplete, String>> listener) {
    listeners.add(listener);
    // The returned registration removes this listener from the list.
    return (Registration & Serializable) () -> listeners.remove(listener);
  }

  /**
   * For a value-change event argument, Java picks this overload over the inherited
   * Component.fireEvent, so these events reach only the listeners list.
   */
  private void fireEvent(AbstractField.ComponentValueChangeEvent<GoogleCustomAutoComplete, String> event) {
    for (var listener : listeners) {
      listener.valueChanged(event);
    }
  }

  /**
   * Unlike setValue(String, boolean), this also writes the element's value property. An unchanged
   * value causes no property write and no event.
   */
  private void setModelValue(String newValue, boolean fromClient) {
    if (!Objects.equals(value, newValue)) {
      var oldValue = value;
      value = newValue;
      getElement().setProperty("value", newValue);
      fireEvent(new AbstractField.ComponentValueChangeEvent<>(this, this, oldValue, fromClient));
    }
  }

  public void setClearButtonVisible(boolean visible) {
    getElement().setProperty("clearButtonVisible", visible);
  }

  public boolean isClearButtonVisible() {
    // This reads the element property and defaults to false if it was never set.
    return getElement().getProperty("clearButtonVisible", false);
  }

  public void setReadOnly(boolean readOnly){
    getElement().setProperty("readOnly", readOnly);
  }

  public boolean isReadOnly(){
    return false;
  }

  public void setTabIndex(int tabIndex) {
    getElement().setProperty("tabIndex", tabIndex);
  }

  public void setRequiredIndicatorVisible(boolean required) {
        getElement().setProperty("required", required);
    }

    public boolean isRequiredIndicatorVisible() {
        return getElement().getProperty("required", false);
    }

  public void addPlaceSelectedListener(PlaceSelectedListener listener) {
    // Each call adds a separate DOM listener, next to the constructor's listener that updates
    // value. The four keys requested below are read as a string, a JSON array and two doubles.
    getElement().addEventListener("place-selected", (DomEventListener & Serializable) event -> {
      var address = event.getEventData().getString("event.detail.addressFormatted");
      var addressComponents = event.getEventData().getArray("event.detail.addressComponents");
      var lat = event.getEventData().getNumber("event.detail.lat");
      var lng = event.getEventData().getNumber("event.detail.lng");

      listener.placeSelected(new Place(
              address,
              addressComponents,
              lat,
              lng
      ));}).addEventData("event.detail.addressFormatted")
          .addEventData("event.detail.addressComponents")
          .addEventData("event.detail.lat")
          .addEventData("event.detail.lng");
  }

  public void addClearButtonClickedListener(ClearButtonClickedListener listener) {
    // No event data is requested, so the listener receives only the notification.
    getElement().addEventListener("clear-button-clicked",
            (DomEventListener & Serializable) event -> listener.clearButtonClicked());}

  public void addFieldBlurredListener(FieldBlurredListener listener) {
    getElement().addEventListener("field-blurred", (DomEventListener & Serializable) event -> listener.fieldBlurred());
  }

  public interface PlaceSelectedListener {
    void placeSelected(Place place);
  }

  public interface ClearButtonClickedListener {
    void clearButtonClicked();
  }

  public interface FieldBlurredListener {
    void fieldBlurred();
  }

  /**
   * Holds one place-selected event's data. addressComponents is the JSON array exactly as the
   * client sent it.
   */
  public static class Place {
    private final String addressFormatted;
    private final JsonArray addressComponents;
    private final double lat;
    private final double lng;

    public Place(String addressFormatted, JsonArray addressComponents, double lat, double lng) {
      this.addressFormatted = addressFormatted;
      this.addressComponents = addressComponents;
      this.lat = lat;
      this.lng = lng;
    }

    public JsonArray getAddressComponents() {
      return addressComponents;
    }

    public String getAddressFormatted() {
      return addressFormatted;
    }

    public double getLat() {
      return lat;
    }

    public double getLng() {
      return lng;
    }
  }

}
