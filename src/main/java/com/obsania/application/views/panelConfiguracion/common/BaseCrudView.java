/*
 * Abstract base for configuration screens that list, filter, add, edit and delete one entity type
 * in a crud-ui GridCrud with a side form. Subclasses supply the entity class, the CrudDBService,
 * grid columns and headers, form properties, the page title and the return view. init runs after
 * construction because of @PostConstruct. It builds the crud first, then adds the header, a panel
 * wrapping the crud and an empty footer. The grid loads lazily: its fetch and count callbacks read
 * the two filter fields on every call and choose between the description search and the plain
 * listing. Add, update and delete go to the service, and failures are shown as notifications and
 * logged.
 */
package com.obsania.application.views.panelConfiguracion.common;

import com.obsania.application.components.Layout;
import com.obsania.application.data.entity.Activable;
import com.obsania.application.data.entity.Eliminable;
import com.obsania.application.data.service.localServices.interfaces.CrudDBService;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.utilities.BoxSizing;
import com.obsania.application.utilities.Breakpoint;
import com.obsania.application.utilities.Display;
import com.obsania.application.utilities.FontSize;
import com.obsania.application.utilities.Gap;
import com.obsania.application.views.moduloCommons.Utils.CommonFormUtil;
import com.obsania.application.views.panelConfiguracion.SotaConfigComponentView;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.ItemLabelGenerator;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.provider.CallbackDataProvider;
import com.vaadin.flow.data.provider.DataProvider;
import com.vaadin.flow.data.provider.ItemIndexProvider;
import com.vaadin.flow.data.provider.LazyDataView;
import com.vaadin.flow.data.renderer.TextRenderer;
import com.vaadin.flow.function.SerializableFunction;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.BeforeLeaveObserver;

import jakarta.annotation.PostConstruct;

import java.io.Serializable;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.vaadin.crudui.crud.CrudOperation;
import org.vaadin.crudui.crud.LazyCrudListener;
import org.vaadin.crudui.crud.impl.GridCrud;
import org.vaadin.crudui.form.CrudFormFactory;
import org.vaadin.crudui.form.impl.form.factory.DefaultCrudFormFactory;

public abstract class BaseCrudView<T> extends SotaConfigComponentView implements BeforeEnterObserver, BeforeLeaveObserver {

	    /**
	     * getClass() resolves to the concrete subclass, so log lines carry the subclass name.
	     */
	    protected Logger logger = LoggerFactory.getLogger(getClass());
	    protected GridCrud<T> crud;
	    protected TextField filtroDescripcion;
	    protected Checkbox filtroEliminados;
	    protected CrudFormFactory<T> formFactory;
	    

	    /**
	     * Builds nothing; crud stays null until init has run.
	     */
	    public BaseCrudView(AuthenticatedUser authenticatedUser) {
			super(authenticatedUser);
		}
	
	    protected abstract String getEntidadName();
	    protected abstract CrudDBService<T> getDbService();
	    protected abstract String[] getColumnasGrid();
	    /**
	     * Form properties for every operation except ADD, which uses getPropiedadesAdd instead.
	     */
	    protected abstract String[] getPropiedadesVisibles();
	    protected abstract String[] getPropiedadesAdd();
	    protected abstract Map<String, String> getColumnHeaders();


	 /**
	  * createCRUD must run before createFormPrincipal, because that method wraps the crud field.
	  */
	 @PostConstruct
	    protected void init() {
	        createCRUD();
	        addClassNames("p-xl");
	        
	    	addPreview(CommonFormUtil.createTituloFormConVolver(getPageTitle(),
	    			getReturnViewClass(), FontSize.XLARGE,getReturnViewText()));

	        add(createFormPrincipal(), crearFooter());
	    }
	 
	 protected abstract String getPageTitle();
	 protected abstract Class<? extends Component> getReturnViewClass();
	 protected abstract String getReturnViewText();




	protected void createCRUD() {
		
		formFactory = createFormFactory();
		formFactory.setUseBeanValidation(true);
		formFactory.setVisibleProperties(getPropiedadesVisibles());
		// Overrides the general list for the add form only; edit, delete and read forms keep
		// getPropiedadesVisibles.
		formFactory.setVisibleProperties(CrudOperation.ADD, getPropiedadesAdd());
		
		// Passes 40 as the splitter position for the grid and form split.
		crud = new GridCrud<>(getEntidadClass(),
				
				new CustomHorizontalSplitCrudLayout(40),formFactory);
		

			
		 filtroDescripcion = new TextField();
		    filtroDescripcion.setPlaceholder("Descripción");
		    filtroDescripcion.setClearButtonVisible(true);
		    // Each change refreshes the grid, which calls the fetch and count callbacks again with
		    // the new text.
		    filtroDescripcion.addValueChangeListener((HasValue.ValueChangeListener<HasValue.ValueChangeEvent<String>> & Serializable) event -> crud.refreshGrid());

		    
		    filtroEliminados = new Checkbox("Mostrar eliminados");
		    filtroEliminados.addValueChangeListener((HasValue.ValueChangeListener<HasValue.ValueChangeEvent<Boolean>> & Serializable) event -> crud.refreshGrid());

		    crud.getCrudLayout().addFilterComponent(filtroDescripcion);
		    crud.getCrudLayout().addFilterComponent(filtroEliminados);
		
		// setColumns replaces the grid's columns with these keys. Every key in getColumnHeaders
		// must be among them, since getColumnByKey returns null for an unknown key and setHeader
		// would then throw.
		crud.getGrid().setColumns(getColumnasGrid());
		getColumnHeaders().forEach((field, header) -> crud.getGrid().getColumnByKey(field).setHeader(header));
		// "activo" is optional, but the "eliminado" renderer below looks its column up without a
		// check, so getColumnasGrid must include "eliminado".
		if (crud.getGrid().getColumnByKey("activo") != null) {
			crud.getGrid().getColumnByKey("activo").setRenderer(new TextRenderer<>((ItemLabelGenerator<T> & Serializable) item -> {
				// Items that do not implement Activable show "No".
				return (item instanceof Activable) && ( (Activable) item).isActivo() ? "Si" : "No";
			}));
		}	crud.getGrid().getColumnByKey("eliminado").setRenderer(new TextRenderer<>((ItemLabelGenerator<T> & Serializable) item -> {
			return (item instanceof Eliminable) && ( (Eliminable) item).isEliminado() ? "Si" : "No";
		
			}));
	
		crud.getGrid().setPageSize(20);
		crud.getGrid().setColumnReorderingAllowed(true);
	
		LazyDataView<T> lazyDataView = crud.getGrid().getLazyDataView();
		// An item's row position is asked from the service instead of being worked out from the
		// pages loaded so far.
		lazyDataView.setItemIndexProvider((ItemIndexProvider<T, ?> &Serializable) (item, index) -> getDbService().findIndexOfItem(item));
		
		crud.getGrid().setClassNameGenerator( (SerializableFunction<T, String> & Serializable)   item -> {
            boolean eliminado = (item instanceof Eliminable)
                               && ((Eliminable) item).isEliminado();
            // Deleted rows get the "row-eliminado" CSS class; returning null adds no class.
            if (eliminado) {
                return "row-eliminado";
            }
            return null;
        });
				
		crud.setCrudFormFactory(formFactory);

		crud.setCrudListener(new LazyCrudListener<>() {
	            @Override
	            public DataProvider<T, Void> getDataProvider() {
	                return DataProvider.fromCallbacks(
	                    (CallbackDataProvider.FetchCallback<T, Void> & Serializable )query -> {
	                        // The filters are read at fetch time, so the query always uses their
	                        // current values.
	                        String filterText = filtroDescripcion.getValue();
	                        boolean mostrarEliminados = filtroEliminados.getValue();
	                        int page = query.getPage();
	                        int pageSize = query.getPageSize();
	                        // Vaadin's page number is offset divided by limit, so offset 40 with
	                        // limit 20 requests page 2 of size 20.
	                        Pageable pageable = PageRequest.of(page, pageSize);
	                        // Null or empty text lists everything; whitespace-only text is not
	                        // empty and goes to the description search.
	                        if (filterText != null && !filterText.isEmpty()) {
	                            return getDbService().findByDescripcionContainingIgnoreCase(filterText, pageable,mostrarEliminados).stream();
	                        } else {
	                            return getDbService().findAll(pageable, mostrarEliminados).stream();
	                        }
	                    },
	                    (CallbackDataProvider.CountCallback<T, Void> & Serializable ) query -> {
	                        String filterText = filtroDescripcion.getValue();
	                        boolean mostrarEliminados = filtroEliminados.getValue();
	                        // Uses the same branch test as the fetch callback, so the total count
	                        // matches the rows that can be fetched.
	                        if (filterText != null && !filterText.isEmpty()) {
	                            return getDbService().countByDescripcionContainingIgnoreCase(filterText,mostrarEliminados);
	                        } else {
	                            return getDbService().countAll(mostrarEliminados);
	                        }
	                    }
	                );
	            }

	            @Override
	            public T add(T entidad) {
	                // add and update share one save path; the verb only changes the error message.
	                return guardarEntidad(entidad, "guardar");
	            }

	            @Override
	            public T update(T entidad) {
	                return guardarEntidad(entidad, "actualizar");
	            }

	            @Override
	            public void delete(T entidad) {
	                // Delete failures are shown and logged; any but an IllegalStateException is then
	                // rethrown. Both branches produce the same message.
	                try {
	                	
	                    getDbService().delete(entidad);
	                } catch (IllegalStateException e) {
		                    
		                    mostrarError(String.format("Error al eliminar %s: %s", getEntidadName(), e.getMessage()));
		            } catch (Exception e) {
	                    
	                    mostrarError(String.format("Error al eliminar %s: %s", getEntidadName(), e.getMessage()));
	                    throw e;
	                }
	            }

	            private T guardarEntidad(T entidad, String operacion) {
	                try {
	                    // Returns the service's saved entity to the crud.
	                    return getDbService().save(entidad);
	                } catch (Exception e) {
	                    mostrarError(String.format("Error al %s %s: %s", operacion, getEntidadName(), e.getMessage()));
	                    // Rethrows after notifying, so the crud still sees the save as failed.
	                    throw e;
	                }
	            }

	            private void mostrarError(String message) {
	                // Shown for 5000 ms in the middle of the screen with the error theme, and also
	                // written to the log.
	                Notification notification = Notification.show(message, 5000, Notification.Position.MIDDLE);
	                notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
	                logger.error(message);
	            }
        });
		
	}
	
	
	
	
	

	/**
	 * Default form factory built from the entity class; subclasses can override it to change the
	 * form.
	 */
	protected CrudFormFactory<T> createFormFactory() {
		return new DefaultCrudFormFactory<>(getEntidadClass());
	}

		
	protected abstract Class<T> getEntidadClass() ;
	
	
	
	private Component createFormPrincipal() {
		Layout layout = new Layout(crud);
		layout.setId("form-principal");
		// Wraps the crud in a column flex layout with id "form-principal".
		layout.addClassNames("p-l", "shadow-l", "pt-xl");
		layout.setBoxSizing(BoxSizing.BORDER);
		layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
		return layout;
	}
		
	
	 /**
	  * Empty column layout that becomes a flex display only from the LARGE breakpoint.
	  */
	 private Component crearFooter() {
	        Layout layout = new Layout();
	        layout.setId("sota-footer");
	        layout.addClassNames("mb-s", "mt-xl", "items-center");
	        layout.setColumnGap(Gap.MEDIUM);
	        layout.setDisplay(Breakpoint.LARGE, Display.FLEX);
	        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
	        return layout;
	    }
	
	 @Override
	    public void beforeEnter(BeforeEnterEvent beforeEnterEvent) {
	        super.beforeEnter(beforeEnterEvent);
	        // Reloads the grid on every navigation into the view; crud must already exist, which
	        // init guarantees.
	        crud.refreshGrid();
	    }
}
