/*
 * Builds the configuration start page, which @RolesAllowed limits to ROLE_ADMIN. It shows a header
 * with a link back to StartView, then large square icon buttons, one per configuration area. Each
 * button navigates to a "configuracion-sub/<AREA>" route. The menu is declared as
 * ConfigMenuSection objects holding ConfigMenuItem entries. The constructor turns each section
 * into a MainMenus block of MainMenu tiles and calls createMenuButton for each tile's button. A
 * running counter gives every item its tab order and button id, and the header title comes from
 * the first section.
 */
package com.obsania.application.views.panelConfiguracion;

import com.obsania.application.block.MainMenu;
import com.obsania.application.block.MainMenus;
import com.obsania.application.data.service.UserService;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.utilities.FontSize;
import com.obsania.application.views.MainLayout;
import com.obsania.application.views.moduloCommons.Forms.SotaMainComponentView;
import com.obsania.application.views.moduloCommons.Forms.StartView;
import com.obsania.application.views.moduloCommons.Utils.CommonFormUtil;
import com.obsania.application.views.panelConfiguracion.common.ConfigMenuItem;
import com.obsania.application.views.panelConfiguracion.common.ConfigMenuSection;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dependency.Uses;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.SvgIcon;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;

import jakarta.annotation.security.RolesAllowed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.vaadin.lineawesome.LineAwesomeIcon;

@PageTitle("Configuración")
@Route(value = "configuracion", layout = MainLayout.class)
@RolesAllowed("ROLE_ADMIN")
@Uses(Icon.class)
public class StartConfiguracionView extends SotaMainComponentView {

	Logger logger = LoggerFactory.getLogger(StartConfiguracionView.class);
	public static final String ICON_SIZE = "12em";
	/**
	 * Used for both width and height in createMenuButton, so every menu button is square.
	 */
	public static final String BUTTON_SIZE = "21em";
	private final UserService userService;
	private Button prestamoSGRButton;
	private Button prestamoPrendarioButton;
	private Button prestamoHipotecarioButton;
	private Button prestamoPersonalButton;

	public StartConfiguracionView(UserService userService, AuthenticatedUser authenticatedUser) {
		
		super(authenticatedUser);
		this.userService = userService;

		addClassName("start-view");
		setId("start-view");
		// Post-incremented once per item, so the eight items get tab sequence 1 to 8 in listed
		// order. For example, "Información Fiscal" gets 3.
		int seq=1;
		// The text after "configuracion-sub/" is an upper-case area key that the target route
		// receives.
		List<ConfigMenuSection> menuSections = Arrays.asList(
				new ConfigMenuSection("Seleccione opción a configurar", Arrays.asList(
						new ConfigMenuItem("Gestión de Usuarios", LineAwesomeIcon.USER_SOLID.create(), "configuracion-sub/USUARIO",seq++),
						new ConfigMenuItem("Gestión de Entidades", LineAwesomeIcon.BUILDING_SOLID.create(), "configuracion-sub/ENTIDADES",seq++),
						new ConfigMenuItem("Información Fiscal", LineAwesomeIcon.CALCULATOR_SOLID.create(), "configuracion-sub/DATOS_FISCALES",seq++),
						new ConfigMenuItem("Gestión de Documentos", LineAwesomeIcon.FILE_ALT_SOLID.create(), "configuracion-sub/DOCUMENTACION",seq++),
						new ConfigMenuItem("Gestión de Productos", LineAwesomeIcon.BOX_SOLID.create(), "configuracion-sub/PRODUCTO",seq++),
						new ConfigMenuItem("Simulador", LineAwesomeIcon.COG_SOLID.create(), "configuracion-sub/SIMULACION",seq++),
						new ConfigMenuItem("Solicitudes", LineAwesomeIcon.CLIPBOARD_SOLID.create(), "configuracion-sub/SOLICITUDES",seq++),
						new ConfigMenuItem("Interfaz", LineAwesomeIcon.DESKTOP_SOLID.create(), "configuracion-sub/INTERFAZ",seq++)
				))
		);

		
		addClassNames("p-xl");
		
		// Only menuSections.get(0) supplies the header text, so the list must not be empty or
		// get(0) throws IndexOutOfBoundsException.
		addPreview(CommonFormUtil.createTituloFormConVolver(
				menuSections.get(0).getTitle(),
				StartView.class, FontSize.XXXLARGE));


		VerticalLayout mainLayout = new VerticalLayout();
		mainLayout.setSpacing(true);
		mainLayout.setPadding(true);
		

		// Each section becomes one MainMenus block, with its tiles kept in the item list's order.
		for (ConfigMenuSection section : menuSections) {
			ArrayList<MainMenu> opciones = new ArrayList<>();
			for (ConfigMenuItem menuItem : section.getItems()) {
				Button button = createMenuButton(menuItem);
				opciones.add(new MainMenu(button,menuItem.getTitle(),FontSize.XLARGE.getClassName()));	
			}
			MainMenus mainM = new MainMenus("33.33%",opciones.toArray(new MainMenu[0]));
			
			
			mainLayout.add(mainM);
		}	
		add(mainLayout);
		
	}
	
	
	/**
	 * getIcon hands back the item's own SvgIcon, so resizing here changes that item's icon
	 * component itself.
	 */
	private Button createMenuButton(ConfigMenuItem menuItem) {
		SvgIcon icon = menuItem.getIcon();
		icon.setSize("12em");
		Button button = new Button(icon);
		button.addClassName("crud-svg-button");
		button.setWidth(BUTTON_SIZE);
		button.setHeight(BUTTON_SIZE);
		button.setTabIndex(menuItem.getTabSeq());
		// %02d pads the sequence to two digits, so sequence 3 gives id "buton-03"; sequences above
		// 99 give three digits.
		button.setId("buton-"+String.format("%02d",menuItem.getTabSeq()));
	
		// The intersection cast makes the lambda Serializable, so the listener can be serialized
		// with the view. If the button is not attached to a UI, ifPresent skips navigation and the
		// click does nothing.
		button.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) event -> {
			getUI().ifPresent(ui -> ui.navigate(menuItem.getRoute()));
		});
		
	return button;
	}

}
