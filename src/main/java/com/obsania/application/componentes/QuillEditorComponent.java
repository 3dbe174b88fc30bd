/*
 * Turns a browser-side rich text editor into a server-side String field. The server keeps its own
 * copy of the content in value. setContent, setValue, receiveContent and content-changed events
 * all update it, and setContent and setValue also call the client's setContent function. Reading
 * the live content is asynchronous: getContentAsync asks the client, and the client answers
 * through receiveContent, which completes the pending future. Value listeners are built on the
 * content-changed DOM event.
 */
package com.obsania.application.componentes;

import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.ClientCallable;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.DomEvent;
import com.vaadin.flow.component.EventData;
import com.vaadin.flow.component.HasValueAndElement;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.dependency.JsModule;
import com.vaadin.flow.component.littemplate.LitTemplate;
import com.vaadin.flow.shared.Registration;

import java.util.concurrent.CompletableFuture;

@Tag("quill-editor-element")
@JsModule("./quill-editor/quill-editor-element.js")
public class QuillEditorComponent extends LitTemplate
                implements HasValueAndElement<AbstractField.ComponentValueChangeEvent<QuillEditorComponent, String>, String> {

    /**
     * This is the pending request for client content, and it is null when nothing is waiting.
     */
    private CompletableFuture<String> contentFuture;
    private String value;

    public QuillEditorComponent(boolean readOnly, boolean showToolbar) {
        getElement().setProperty("readOnly", readOnly);
        getElement().setProperty("showToolbar", showToolbar);
    }

    public QuillEditorComponent() {
        this(false, true);
    }

    /**
     * Neither this method nor setValue fires a value-change event; only client content-changed
     * events do.
     */
    public void setContent(String content) {
        this.value = content;
        getElement().callJsFunction("setContent", content);
    }

    public CompletableFuture<String> getContentAsync() {
        // If a request is still pending, the older future is chained onto the new one so that a
        // single client reply completes both. For example, two calls made before any reply both
        // complete with the same content.
        CompletableFuture<String> previous = contentFuture;
        contentFuture = new CompletableFuture<>();
        if (null != previous) {
            contentFuture.thenAccept(previous::complete);
        }
        // The reply arrives later through receiveContent, not within this call.
        getElement().callJsFunction("getContentFromClient");
        return contentFuture;
    }

    @ClientCallable
    public void receiveContent(String content) {
        // Content sent without a pending request only refreshes the cached value.
        if (null != contentFuture) {
            contentFuture.complete(content);
            // The field is cleared so the next getContentAsync starts with no predecessor to
            // chain.
            contentFuture = null;
            this.value = content;
        } else {
            this.value = content;
        }
    }

    @Override
    public void setValue(String value) {
        this.value = value;
        getElement().callJsFunction("setContent", value);
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public Registration addValueChangeListener(
                    ValueChangeListener<? super AbstractField.ComponentValueChangeEvent<QuillEditorComponent, String>> valueChangeListener) {
        // Each value listener gets its own content-changed subscription and updates the cached
        // value before notifying. With several listeners registered, one that runs after another
        // sees the already stored value as its old value.
        return addContentChangedListener(changedEvent -> {
            var newValue = changedEvent.getContent();
            var oldValue = getValue();
            this.value = newValue;
            valueChangeListener
                            .valueChanged(new AbstractField.ComponentValueChangeEvent<>(this, this, oldValue, true));
        });
    }

    @Override
    public boolean isReadOnly() {
        return getElement().getProperty("readOnly", false);
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        getElement().setProperty("readOnly", readOnly);
        // Besides setting the property, this calls the client setReadOnly function with the same
        // flag.
        getElement().callJsFunction("setReadOnly", readOnly);
    }

    @Override
    public boolean isRequiredIndicatorVisible() {
        return false;
    }

    @Override
    public void setRequiredIndicatorVisible(boolean requiredIndicatorVisible) {
        // No-op
    }

    public void setShowToolbar(boolean showToolbar) {
        getElement().setProperty("showToolbar", showToolbar);
    }

    public Registration addContentChangedListener(ComponentEventListener<ContentChangedEvent> listener) {
        return addListener(ContentChangedEvent.class, listener);
    }

    @DomEvent("content-changed")
    public static class ContentChangedEvent extends ComponentEvent<QuillEditorComponent> {
        private final String content;

        public ContentChangedEvent(QuillEditorComponent source, boolean fromClient,
                        @EventData("event.detail.content") String content) {
            super(source, fromClient);
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }

}
