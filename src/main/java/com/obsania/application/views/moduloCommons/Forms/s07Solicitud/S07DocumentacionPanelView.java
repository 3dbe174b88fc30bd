/*
 * Builds the Documentos section, made of a header and a list holding the AdjuntoComponent of each
 * given entry, in the iteration order of the passed set.
 */
package com.obsania.application.views.moduloCommons.Forms.s07Solicitud;

import com.obsania.application.components.Layout;
import com.obsania.application.components.list.List;
import com.obsania.application.data.entity.solicitud.Solicitud;
import com.obsania.application.utilities.BackgroundColor;
import com.obsania.application.utilities.Gap;
import com.obsania.application.views.moduloCommons.Components.AdjuntoComponent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.html.Section;
import com.vaadin.flow.component.orderedlayout.FlexLayout;

import java.util.Map;
import java.util.Set;

public class S07DocumentacionPanelView {
    private final Solicitud solicitud;


    public S07DocumentacionPanelView(Solicitud solicitud) {
        this.solicitud = solicitud;
    }

    /**
     * The entry keys are ignored. Each component itself gets the PRIMARY_10 background and is
     * attached to this list, so the caller's components are changed as well.
     */
    public Component createTabPanel(Set<Map.Entry<String, AdjuntoComponent>> docs) {

        H2 headerDoc = new H2("Documentos");
        headerDoc.addClassNames("items-start", "text-xl", "mt-xl", "p-l");

        Layout sectionHeader = new Layout();
        sectionHeader.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        sectionHeader.setGap(Gap.XSMALL);
        sectionHeader.add(headerDoc);

        List list = new List();
        for (Map.Entry<String, AdjuntoComponent> documentoComponentEntry : docs) {
            documentoComponentEntry.getValue().setBackgroundColor(BackgroundColor.PRIMARY_10);
            list.add(documentoComponentEntry.getValue());
        }

        list.addClassNames("divide-y");
        list.addClassNames("p-l", "gap-l");


        // The header and the list are wrapped in one Section with padded, rounded box styling.
        Section section = new Section(sectionHeader, list);
        section.addClassNames("box-border", "px-s", "p-s", "rounded-l");
        return section;
    }
}
