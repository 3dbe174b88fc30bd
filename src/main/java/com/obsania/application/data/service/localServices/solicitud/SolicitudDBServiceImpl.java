/*
 * Saves and reloads Solicitud entities through SolicitudRepository, and works with the client,
 * contact, bank account, stamp exemption, property and attached-document records through the
 * injected services. save cleans up the incoming graph first: references with an empty codigo are
 * dropped, edited values are copied into stored entities, and the client and property records are
 * saved first. It then saves and flushes the Solicitud; if anything throws, it puts back the
 * caller's original references from snapshot fields. Reads by id or by number go through
 * inicializarSolicitudRecuperada, which loads lazy collections inside the read-only transaction
 * and fills absent associations with new empty objects. The async methods reload stored rows by id
 * and write status changes, returning completed futures.
 */
package com.obsania.application.data.service.localServices.solicitud;

import com.obsania.application.data.entity.UserType;
import com.obsania.application.data.entity.bien.Inmueble;
import com.obsania.application.data.entity.bien.Mueble;
import com.obsania.application.data.entity.cliente.Cliente;
import com.obsania.application.data.entity.cliente.Contacto;
import com.obsania.application.data.entity.cliente.CuentaBancaria;
import com.obsania.application.data.entity.cliente.InformacionBiometrica;
import com.obsania.application.data.entity.entidad.Intermediario;
import com.obsania.application.data.entity.entidad.Prestador;
import com.obsania.application.data.entity.impuestos.ActividadFiscal;
import com.obsania.application.data.entity.impuestos.ExcencionDeSellos;
import com.obsania.application.data.entity.producto.Amortizacion;
import com.obsania.application.data.entity.producto.DestinoFondos;
import com.obsania.application.data.entity.producto.Periocidad;
import com.obsania.application.data.entity.producto.PeriodoDeGracia;
import com.obsania.application.data.entity.producto.Plazo;
import com.obsania.application.data.entity.producto.Producto;
import com.obsania.application.data.entity.simulacion.CuotaSimulacion;
import com.obsania.application.data.entity.simulacion.CurvaDeTasas;
import com.obsania.application.data.entity.simulacion.DetalleSimulacion;
import com.obsania.application.data.entity.solicitud.DocumentacionAdjunta;
import com.obsania.application.data.entity.solicitud.EstadoSolicitud;
import com.obsania.application.data.entity.solicitud.Solicitud;
import com.obsania.application.data.entity.solicitud.TipoSolicitud;
import com.obsania.application.data.model.report.SolicitudesReportGroupByEstados;
import com.obsania.application.data.service.localServices.bien.InmuebleDBServiceImpl;
import com.obsania.application.data.service.localServices.bien.MuebleDBServiceImpl;
import com.obsania.application.data.service.localServices.cliente.ClienteDBServiceImpl;
import com.obsania.application.data.service.localServices.cliente.InformacionBiometricaDBServiceImpl;
import com.obsania.application.data.service.localServices.cuentas.CuentaBancariaDBServiceImpl;
import com.obsania.application.data.service.localServices.informacionFiscal.ExcencionDeSellosDBServiceImpl;
import com.obsania.application.data.service.localServices.simulacion.SimulacionDetalleDBServiceImpl;
import com.obsania.application.exceptions.DBServiceException;
import com.obsania.application.exceptions.ServiceException;

import jakarta.persistence.EntityNotFoundException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.hibernate.Hibernate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.event.TransactionalEventListener;
import org.springframework.util.concurrent.ListenableFuture;

@Service
@Transactional(readOnly = true)
public class SolicitudDBServiceImpl implements
        SolicitudDBServiceInterface {

    /**
     * An instance logger, shared by every method of this bean, including the async ones.
     */
    Logger logger =  LoggerFactory.getLogger(SolicitudDBServiceImpl.class);

    @Autowired
    private SolicitudRepository solicitudRepository;

    @Autowired
    private ClienteDBServiceImpl clienteDBService;

    @Autowired
    private ExcencionDeSellosDBServiceImpl excencionDeSellosDBService;

    @Autowired
    private DocumentacionAdjuntaDBServiceImpl documentacionAdjuntaDBService;

    @Autowired
    private CuentaBancariaDBServiceImpl cuentaBancariaDBService;

    @Autowired
    private SimulacionDetalleDBServiceImpl simulacionDetalleDBService;

    @Autowired
    private InmuebleDBServiceImpl         inmuebleDBService;

    @Autowired
    private MuebleDBServiceImpl         muebleDBService;

    @Autowired
    private InformacionBiometricaDBServiceImpl  informacionBiometricaDBService;

    /**
     * Snapshot of the caller's references, taken at the start of save and read back in its catch
     * block. These are fields of a shared service bean, so every save call writes the same slots;
     * save is synchronized so one call at a time uses them.
     */
    private DetalleSimulacion detalleSimulacionSaved;
    private ExcencionDeSellos excencionDeSellosSaved;
    private CuentaBancaria cuentaBancariaSaved;
    private Contacto contactoSaved;
    private Inmueble         inmuebleSaved;
    private Mueble           muebleSaved;
    private Cliente clienteSaved;

    /**
     * Snapshot of the six option references on the DetalleSimulacion; save may null any of them
     * when its codigo is empty.
     */
    private Producto                productoSaved;
    private Amortizacion            amortizacionSaved;
    private DestinoFondos           destinoFondosSaved;
    private Plazo                   plazoSaved;
    private Periocidad              periocidadSaved;
    private PeriodoDeGracia         periodoDeGraciaSaved;
    /**
     * The client id as it arrived, so the catch block can write it back onto whatever Cliente the
     * Solicitud holds by then.
     */
    private Long idClienteSaved;


    /**
     * Runs in a writable transaction and hands the current cuotas to simulacionDetalleDBService
     * only when there is at least one. Requires a non-null detail and a non-null cuota collection;
     * an empty collection does nothing.
     */
    @Transactional
    @Override
    public void eliminarCuotasSimulacion(Solicitud solicitud){
        if(!solicitud.getDetalleSimulacion().getCuotasSimulacion().isEmpty()){
            simulacionDetalleDBService.eliminarCuotas(solicitud.getDetalleSimulacion().getCuotasSimulacion());
        }
    }

    /**
     * Loads by id, then loads the lazy parts inside this read-only transaction so the returned
     * graph can be read after it ends. A missing id raises DBServiceException with the id in the
     * message; the method never returns null.
     */
    @Override
    public Solicitud getById(Long id) throws ServiceException {
        Solicitud solicitud = solicitudRepository.findById(id).orElse(null);
        if (solicitud != null) {
            inicializarSolicitudRecuperada(solicitud);
            return solicitud;
        }
        throw new DBServiceException(String.format("La solicitud %d no ha podido ser recuperada.",id));
    }

    /**
     * Writable transaction, overriding the class default. synchronized serializes callers of this
     * instance so the snapshot fields are not overwritten by a second save while the first may
     * still restore from them.
     */
    @Override
    @Transactional
    public synchronized Solicitud save(Solicitud solicitud) throws ServiceException {
        try {
            // The lambdas in the contact section read the incoming contact through this alias; it
            // refers to the same object as solicitud.
            final Solicitud finalSolicitud = solicitud;
            logger.debug("Iniciando Guardado de Solicitud...");

            // Guardar los valores originales para restaurarlos si falla el guardado
            detalleSimulacionSaved = solicitud.getDetalleSimulacion();
            excencionDeSellosSaved = solicitud.getExcencionSellos();
            cuentaBancariaSaved = solicitud.getCuentaBancariaSeleccionada();
            contactoSaved = solicitud.getContacto();
            inmuebleSaved = solicitud.getInmueble();
            muebleSaved = solicitud.getMueble();
            // These reads need getDetalleSimulacion() and getCliente() to be non-null. They take
            // the six options before the empty-code checks below can null them.
            productoSaved = solicitud.getDetalleSimulacion().getProducto();
            amortizacionSaved = solicitud.getDetalleSimulacion().getAmortizacion();
            destinoFondosSaved = solicitud.getDetalleSimulacion().getDestinoFondos();
            plazoSaved = solicitud.getDetalleSimulacion().getPlazo();
            periocidadSaved = solicitud.getDetalleSimulacion().getPeriocidad();
            periodoDeGraciaSaved = solicitud.getDetalleSimulacion().getPeriodoDeGracia();
            idClienteSaved = solicitud.getCliente().getId();

            // Each option whose codigo is empty is set to null, so it is not stored as a
            // reference. For example, a Plazo with an empty codigo becomes null, while a Plazo
            // with any non-empty codigo stays as given. The catch block puts all six back.
            if(solicitud.getDetalleSimulacion() != null){
                if(solicitud.getDetalleSimulacion().getProducto() != null && solicitud.getDetalleSimulacion().getProducto().getCodigo().isEmpty()){
                    solicitud.getDetalleSimulacion().setProducto(null);
                }
                if(solicitud.getDetalleSimulacion().getAmortizacion() != null && solicitud.getDetalleSimulacion().getAmortizacion().getCodigo().isEmpty()){
                    solicitud.getDetalleSimulacion().setAmortizacion(null);
                }
                if(solicitud.getDetalleSimulacion().getDestinoFondos() != null && solicitud.getDetalleSimulacion().getDestinoFondos().getCodigo().isEmpty()){
                    solicitud.getDetalleSimulacion().setDestinoFondos(null);
                }
                if(solicitud.getDetalleSimulacion().getPlazo() != null && solicitud.getDetalleSimulacion().getPlazo().getCodigo().isEmpty()){
                    solicitud.getDetalleSimulacion().setPlazo(null);
                }
                if(solicitud.getDetalleSimulacion().getPeriocidad() != null && solicitud.getDetalleSimulacion().getPeriocidad().getCodigo().isEmpty()){
                    solicitud.getDetalleSimulacion().setPeriocidad(null);
                }
                if(solicitud.getDetalleSimulacion().getPeriodoDeGracia() != null && solicitud.getDetalleSimulacion().getPeriodoDeGracia().getCodigo().isEmpty()){
                    solicitud.getDetalleSimulacion().setPeriodoDeGracia(null);
                }

                // Sets the detail's back reference to this Solicitud before the Solicitud is
                // saved.
                solicitud.getDetalleSimulacion().setSolicitud(solicitud);
            }
            else{
                solicitud.setDetalleSimulacion(null);
            }

            // A non-empty codigo is replaced by the stored ExcencionDeSellos found by that code,
            // so the Solicitud points at the persisted record rather than the incoming object. An
            // absent exemption, or one with an empty codigo, becomes null.
            if (solicitud.getExcencionSellos() != null && !solicitud.getExcencionSellos().getCodigo().isEmpty()) {
                logger.debug("     Guardando Excension de Sellos... ");
                ExcencionDeSellos excencionDeSellos = excencionDeSellosDBService.getExcencionDeSellosByCodigo(solicitud.getExcencionSellos().getCodigo());
                solicitud.setExcencionSellos(excencionDeSellos);
                logger.debug("     Excension de Sellos guardado ");
            } else {
                solicitud.setExcencionSellos(null);
            }
            // Only an empty codigo clears the fiscal activity; unlike the stamp exemption, a
            // non-empty one is kept as given, with no lookup.
            if (solicitud.getActividadFiscalSeleccionada() != null && solicitud.getActividadFiscalSeleccionada().getCodigo().isEmpty()) {
                solicitud.setActividadFiscalSeleccionada(null);
            }

            // Guardar cliente
            if(solicitud.getCliente() != null ){
                // When the id is set and not 0, the stored client is reloaded and exactly ten
                // fis/jur values are copied onto it from the incoming client. The loaded client
                // then replaces the incoming one, so no other incoming client data is kept. From
                // here on, the contact matching works against the stored client's contact list.
                if(solicitud.getCliente().getId() != null && solicitud.getCliente().getId() != 0){
                    Cliente cliente = clienteDBService.getById(solicitud.getCliente().getId());
                    cliente.setFisEstadoCivil(solicitud.getCliente().getFisEstadoCivil());
                    cliente.setFisGenero(solicitud.getCliente().getFisGenero());
                    cliente.setFisNacionalidad(solicitud.getCliente().getFisNacionalidad());
                    cliente.setFisSituacionTributaria(solicitud.getCliente().getFisSituacionTributaria());
                    cliente.setFisFechaNacimiento(solicitud.getCliente().getFisFechaNacimiento());
                    cliente.setFisIngresoPromedioMensual(solicitud.getCliente().getFisIngresoPromedioMensual());
                    cliente.setJurPatrimonioNeto(solicitud.getCliente().getJurPatrimonioNeto());
                    cliente.setJurVentas(solicitud.getCliente().getJurVentas());
                    cliente.setJurFechaCierreBalance(solicitud.getCliente().getJurFechaCierreBalance());
                    cliente.setJurResultaDespuesImpuestos(solicitud.getCliente().getJurResultaDespuesImpuestos());
                    solicitud.setCliente(cliente);
                }
                // New and reloaded clients alike are saved here. The returned instance replaces
                // the reference, so later steps and the final save use the saved client.
                Cliente cliente = clienteDBService.save(solicitud.getCliente());

                solicitud.setCliente(cliente);

                // Nine of the client's fis/jur values are also copied onto the Solicitud itself;
                // nationality is not among them.
                solicitud.setFisEstadoCivil(solicitud.getCliente().getFisEstadoCivil());
                solicitud.setFisGenero(solicitud.getCliente().getFisGenero());
                solicitud.setFisSituacionTributaria(solicitud.getCliente().getFisSituacionTributaria());
                solicitud.setFisFechaNacimiento(solicitud.getCliente().getFisFechaNacimiento());
                solicitud.setFisIngresoPromedioMensual(solicitud.getCliente().getFisIngresoPromedioMensual());

                solicitud.setJurPatrimonioNeto(solicitud.getCliente().getJurPatrimonioNeto());
                solicitud.setJurVentas(solicitud.getCliente().getJurVentas());
                solicitud.setJurFechaCierreBalance(solicitud.getCliente().getJurFechaCierreBalance());
                solicitud.setJurResultaDespuesImpuestos(solicitud.getCliente().getJurResultaDespuesImpuestos());
                }

            // An account with an empty tipoCta is dropped. If its id is null or 0, the account is
            // resolved from tipoCta plus numeroCta, once the client and its new accounts are saved.
            // An account with any other id is kept as given.
            if (solicitud.getCuentaBancariaSeleccionada() != null && !solicitud.getCuentaBancariaSeleccionada().getTipoCta().isEmpty()) {
                if (solicitud.getCuentaBancariaSeleccionada().getId() == null || solicitud.getCuentaBancariaSeleccionada().getId() == 0) {
                    CuentaBancaria cuentaBancaria = cuentaBancariaDBService.getByCode(solicitud.getCuentaBancariaSeleccionada().getTipoCta(), solicitud.getCuentaBancariaSeleccionada().getNumeroCta());
                    solicitud.setCuentaBancariaSeleccionada(cuentaBancaria);
                }
            } else {
                solicitud.setCuentaBancariaSeleccionada(null);
            }

            // Guardar contacto
            if(solicitud.getContacto() != null) {
                // A contact is kept only when its email is non-empty; otherwise the Solicitud's
                // contact is cleared. getEmail() must not be null.
                if (!solicitud.getContacto().getEmail().isEmpty()) {
                    logger.debug("     Recupera contacto por email {} ", solicitud.getContacto().getEmail());

                    // With a positive id, the contact must already be one of the stored client's
                    // contacts. When it is not, the exception thrown inside the lambda leaves
                    // ifPresentOrElse, reaches the outer catch, and comes back out as a
                    // DBServiceException after the references are restored.
                    if (solicitud.getContacto().getId() != null && solicitud.getContacto().getId() != 0) {
                        // Recuperar el contacto del cliente usando el id como filtro
                        Optional<Contacto> contactoEncontrado = solicitud.getCliente().getContactos().stream()
                                .filter(contacto -> contacto.getId().equals(finalSolicitud.getContacto().getId()))
                                .findFirst();
                        // Actualizar el contacto en la solicitud con los datos del objeto Contacto
                        contactoEncontrado.ifPresentOrElse(c -> {
                            // Every contact field is copied onto the stored contact, including the
                            // incoming InformacionBiometrica reference as it stands.
                            c.setNombreCompleto(finalSolicitud.getContacto().getNombreCompleto());
                            c.setEmail(finalSolicitud.getContacto().getEmail());
                            c.setEmailValidado(finalSolicitud.getContacto().isEmailValidado());
                            c.setEmailValidationProvider(finalSolicitud.getContacto().getEmailValidationProvider());
                            c.setEmailValidationSID(finalSolicitud.getContacto().getEmailValidationSID());
                            c.setTipoTelefono(finalSolicitud.getContacto().getTipoTelefono());
                            c.setCodigoPaisTelefono(finalSolicitud.getContacto().getCodigoPaisTelefono());
                            c.setCodigoAreaTelefono(finalSolicitud.getContacto().getCodigoAreaTelefono());
                            c.setNumeroTelefono(finalSolicitud.getContacto().getNumeroTelefono());
                            c.setTelefonoValidado(finalSolicitud.getContacto().isTelefonoValidado());
                            c.setTelefonoValidationProvider(finalSolicitud.getContacto().getTelefonoValidationProvider());
                            c.setTelefonoValidationSID(finalSolicitud.getContacto().getTelefonoValidationSID());
                            c.setDireccionFormateada(finalSolicitud.getContacto().getDireccionFormateada());
                            c.setLatitud(finalSolicitud.getContacto().getLatitud());
                            c.setLongitud(finalSolicitud.getContacto().getLongitud());
                            c.setDireccionCalle(finalSolicitud.getContacto().getDireccionCalle());
                            c.setDireccionNumero(finalSolicitud.getContacto().getDireccionNumero());
                            c.setDireccionDepartamento(finalSolicitud.getContacto().getDireccionDepartamento());
                            c.setDireccionPiso(finalSolicitud.getContacto().getDireccionPiso());
                            c.setProvincia(finalSolicitud.getContacto().getProvincia());
                            c.setLocalidad(finalSolicitud.getContacto().getLocalidad());
                            c.setCiudad(finalSolicitud.getContacto().getCiudad());
                            c.setCodigoPostal(finalSolicitud.getContacto().getCodigoPostal());
                            c.setDireccionStd(finalSolicitud.getContacto().getDireccionStd());
                            c.setBiometricSessionId(finalSolicitud.getContacto().getBiometricSessionId());
                            c.setInformacionBiometrica(finalSolicitud.getContacto().getInformacionBiometrica());
                            // The Solicitud now refers to the client's stored contact instead of
                            // the incoming object.
                            finalSolicitud.setContacto(c);
                        }, () -> {
                            // El contacto indicado no pertenece al cliente
                            throw new EntityNotFoundException("Contacto no encontrado");
                        });
                    } else {
                        // Without an id, the match is by email ignoring case, and only among
                        // contacts with a positive id. For example, an incoming email that differs
                        // from a stored one only in letter case matches that stored contact, but a
                        // contact in the list that has not been saved yet is never matched.
                        Optional<Contacto> contactoEncontrado = solicitud.getCliente().getContactos().stream()
                                .filter(contacto -> contacto.getEmail().equalsIgnoreCase(finalSolicitud.getContacto().getEmail())
                                        && contacto.getId() != null && contacto.getId() > 0)
                                .findFirst();
                        // Si el contacto se encuentra, actualiza sus propiedades.
                        contactoEncontrado.ifPresentOrElse(c -> {
                            c.setNombreCompleto(finalSolicitud.getContacto().getNombreCompleto());
                            c.setEmail(finalSolicitud.getContacto().getEmail());
                            c.setEmailValidado(finalSolicitud.getContacto().isEmailValidado());
                            c.setEmailValidationProvider(finalSolicitud.getContacto().getEmailValidationProvider());
                            c.setEmailValidationSID(finalSolicitud.getContacto().getEmailValidationSID());
                            c.setTipoTelefono(finalSolicitud.getContacto().getTipoTelefono());
                            c.setCodigoPaisTelefono(finalSolicitud.getContacto().getCodigoPaisTelefono());
                            c.setCodigoAreaTelefono(finalSolicitud.getContacto().getCodigoAreaTelefono());
                            c.setNumeroTelefono(finalSolicitud.getContacto().getNumeroTelefono());
                            c.setTelefonoValidado(finalSolicitud.getContacto().isTelefonoValidado());
                            c.setTelefonoValidationProvider(finalSolicitud.getContacto().getTelefonoValidationProvider());
                            c.setTelefonoValidationSID(finalSolicitud.getContacto().getTelefonoValidationSID());
                            c.setDireccionFormateada(finalSolicitud.getContacto().getDireccionFormateada());
                            c.setLatitud(finalSolicitud.getContacto().getLatitud());
                            c.setLongitud(finalSolicitud.getContacto().getLongitud());
                            c.setDireccionCalle(finalSolicitud.getContacto().getDireccionCalle());
                            c.setDireccionNumero(finalSolicitud.getContacto().getDireccionNumero());
                            c.setDireccionDepartamento(finalSolicitud.getContacto().getDireccionDepartamento());
                            c.setDireccionPiso(finalSolicitud.getContacto().getDireccionPiso());
                            c.setProvincia(finalSolicitud.getContacto().getProvincia());
                            c.setLocalidad(finalSolicitud.getContacto().getLocalidad());
                            c.setCiudad(finalSolicitud.getContacto().getCiudad());
                            c.setCodigoPostal(finalSolicitud.getContacto().getCodigoPostal());
                            c.setDireccionStd(finalSolicitud.getContacto().getDireccionStd());
                            c.setBiometricSessionId(finalSolicitud.getContacto().getBiometricSessionId());
                            // If the matched contact's InformacionBiometrica has a positive id, it
                            // is reloaded and only its three photos are overwritten. Otherwise the
                            // incoming biometric object replaces it, pointing back to that contact.
                            if(c.getInformacionBiometrica() != null && c.getInformacionBiometrica().getId() != null && c.getInformacionBiometrica().getId() > 0 ) {
                                // The stored biometric record is reloaded and only its front, back
                                // and face photos are replaced. This requires the incoming contact
                                // to carry a non-null InformacionBiometrica; all other biometric
                                // values keep their stored state.
                                InformacionBiometrica infoBio = informacionBiometricaDBService.getById(c.getInformacionBiometrica().getId());
                                infoBio.setFotoDniFrente(finalSolicitud.getContacto().getInformacionBiometrica().getFotoDniFrente());
                                infoBio.setFotoDniReverso(finalSolicitud.getContacto().getInformacionBiometrica().getFotoDniReverso());
                                infoBio.setFotoFacial(finalSolicitud.getContacto().getInformacionBiometrica().getFotoFacial());
                            }else{
                                c.setInformacionBiometrica(finalSolicitud.getContacto().getInformacionBiometrica());
                                // Sets the back reference from the biometric record to the contact
                                // that now owns it.
                                if (c.getInformacionBiometrica() != null) c.getInformacionBiometrica().setContacto(c);
                            }
                            // As in the id branch, the Solicitud switches to the stored contact.
                            finalSolicitud.setContacto(c);
                        }, () -> {
                            // Si el contacto no se encuentra, agregarlo al cliente.
                            finalSolicitud.getContacto().setCliente(finalSolicitud.getCliente());
                            // The incoming contact, now pointing at the client, is appended to the
                            // stored client's contact list; the Solicitud keeps the incoming
                            // contact object.
                            finalSolicitud.getCliente().getContactos().add(finalSolicitud.getContacto());
                        });
                    }
                }else{
                    solicitud.setContacto(null);
                }

            }

            // Guardar Inmueble
            if(solicitud.getInmueble() != null){

                    // An Inmueble is kept only when uriCotizacion is non-empty, otherwise it is
                    // cleared; getUriCotizacion() must not be null. With an id other than null or
                    // 0, the stored record is reloaded and the listed address, listing and price
                    // values are copied onto it before saving.
                    if(!solicitud.getInmueble().getUriCotizacion().isEmpty()) {
                        if (solicitud.getInmueble().getId() != null && solicitud.getInmueble().getId() != 0) {
                            Inmueble inmuebleUpdated = inmuebleDBService.getById(solicitud.getInmueble().getId());
                            inmuebleUpdated.setInmobiliaria(solicitud.getInmueble().getInmobiliaria());
                            inmuebleUpdated.setCodigoInmobiliaria(solicitud.getInmueble().getCodigoInmobiliaria());
                            inmuebleUpdated.setUriCotizacion(solicitud.getInmueble().getUriCotizacion());
                            inmuebleUpdated.setDireccionFormateada(solicitud.getInmueble().getDireccionFormateada());
                            inmuebleUpdated.setLatitud(solicitud.getInmueble().getLatitud());
                            inmuebleUpdated.setLongitud(solicitud.getInmueble().getLongitud());
                            inmuebleUpdated.setDireccionCalle(solicitud.getInmueble().getDireccionCalle());
                            inmuebleUpdated.setDireccionNumero(solicitud.getInmueble().getDireccionNumero());
                            inmuebleUpdated.setDireccionPiso(solicitud.getInmueble().getDireccionPiso());
                            inmuebleUpdated.setDireccionDepartamento(solicitud.getInmueble().getDireccionDepartamento());
                            inmuebleUpdated.setLocalidad(solicitud.getInmueble().getLocalidad());
                            inmuebleUpdated.setCodigoPostal(solicitud.getInmueble().getCodigoPostal());
                            inmuebleUpdated.setCiudad(solicitud.getInmueble().getCiudad());
                            inmuebleUpdated.setProvincia(solicitud.getInmueble().getProvincia());
                            inmuebleUpdated.setDireccionStd(solicitud.getInmueble().getDireccionStd());
                            inmuebleUpdated.setFechaPublicacion(solicitud.getInmueble().getFechaPublicacion());
                            inmuebleUpdated.setMonedaCompra(solicitud.getInmueble().getMonedaCompra());
                            inmuebleUpdated.setPrecioCompra(solicitud.getInmueble().getPrecioCompra());
                            solicitud.setInmueble(inmuebleUpdated);
                        }
                        logger.debug("Guardando Inmueble antes de Solicitud...");
                        // This local variable hides the field of the same name, so the field still
                        // holds the caller's original Inmueble for the catch block.
                        Inmueble inmuebleSaved = inmuebleDBService.save(solicitud.getInmueble());
                        solicitud.setInmueble(inmuebleSaved);
                    }else{
                        solicitud.setInmueble(null);
                    }
            }

            // Guardar Mueble
            if(solicitud.getMueble() != null){

                // Same rule as for the Inmueble, but for a reloaded Mueble only portal and
                // fechaPublicacion are copied; uriCotizacion and its other values keep what is
                // stored.
                if(!solicitud.getMueble().getUriCotizacion().isEmpty()) {
                    if (solicitud.getMueble().getId() != null && solicitud.getMueble().getId() != 0) {
                        Mueble muebleUpdated = muebleDBService.getById(solicitud.getMueble().getId());
                        muebleUpdated.setPortal(solicitud.getMueble().getPortal());
                        muebleUpdated.setFechaPublicacion(solicitud.getMueble().getFechaPublicacion());
                        solicitud.setMueble(muebleUpdated);
                    }
                    logger.debug("Guardando Inmueble antes de Solicitud...");
                    // The local variable hides the muebleSaved field, leaving the snapshot intact.
                    Mueble muebleSaved = muebleDBService.save(solicitud.getMueble());
                    solicitud.setMueble(muebleSaved);
                }else{
                    solicitud.setMueble(null);
                }
            }

            // Guardar Solicitud
            logger.info("Tipo de Solicitud {}",solicitud.getTipoSolicitud().getCodigo());
            logger.info("Intermediario {}",solicitud.getIntermediario().getCodigo());
            logger.info("Prefijo Solicitud {}{}",solicitud.getTipoSolicitud().getPrefijoSecuenciaSolicitud(),solicitud.getIntermediario().getPrefijoSecuenciaSolicitud());

            logger.info("Guardando Solicitud... ");
            // The repository's return value is the instance returned to the caller, not the
            // argument.
            final Solicitud solicitudNueva = solicitudRepository.save(solicitud);
            logger.info("Comprometiendo Solicitud");

            // Flushing sends the pending SQL now, so database errors are raised inside the try and
            // go through the restore path instead of appearing only at commit.
            solicitudRepository.flush();

            logger.info("Solicitud {} Procesada",solicitud.getNumeroDeSolicitud());

            return solicitudNueva;
        }catch (Exception e){
            // The options are written back onto the snapshot detail object, undoing the nulls set
            // by the empty-code checks.
            detalleSimulacionSaved.setProducto(productoSaved);
            detalleSimulacionSaved.setAmortizacion(amortizacionSaved);
            detalleSimulacionSaved.setDestinoFondos(destinoFondosSaved);
            detalleSimulacionSaved.setPlazo(plazoSaved);
            detalleSimulacionSaved.setPeriocidad(periocidadSaved);
            detalleSimulacionSaved.setPeriodoDeGracia(periodoDeGraciaSaved);
            // The id goes onto whichever Cliente the Solicitud holds by now, which may be the
            // reloaded or saved client rather than the caller's original object.
            solicitud.getCliente().setId(idClienteSaved);

            // Revertir los cambios en el objeto Solicitud a los valores almacenados
            solicitud.setDetalleSimulacion(detalleSimulacionSaved);
            solicitud.setExcencionSellos(excencionDeSellosSaved);
            solicitud.setCuentaBancariaSeleccionada(cuentaBancariaSaved);
            solicitud.setContacto(contactoSaved);
            solicitud.setInmueble(inmuebleSaved);
            solicitud.setMueble(muebleSaved);

            // Any exception, including the contact's EntityNotFoundException and null dereferences
            // from missing data, is rethrown as DBServiceException with the original as its cause.
            throw new DBServiceException(e.getMessage(), e);
        }

    }

    @Override
    public Optional<DocumentacionAdjunta> obtenerDocumentacionAdjunta(Long id) {
        // Delegates the lookup; an unknown id gives an empty Optional, not an exception.
        return documentacionAdjuntaDBService.findById(id);
    }

    @Transactional
    @Async
    @Override
    public ListenableFuture<String> actualizarDocumentacionAdjunta(DocumentacionAdjunta documentacionAdjunta,
                                                                   EstadoSolicitud estadoSolicitudAnterior,
                                                                   EstadoSolicitud estadoSolicitudNuevo) {
        // Reloads the stored document and copies document, status, file name and comment onto it
        // before saving. If no stored row has that id, nothing is written, but the future still
        // completes with the file name.
        Optional<DocumentacionAdjunta> documentacionAdjuntaOptional = documentacionAdjuntaDBService.findById(
                documentacionAdjunta.getId());

        documentacionAdjuntaOptional.ifPresent(documentacionAdjuntaO -> {
            documentacionAdjuntaO.setDocumento(documentacionAdjunta.getDocumento());
            documentacionAdjuntaO.setStatus(documentacionAdjunta.getStatus());
            documentacionAdjuntaO.setFileName(documentacionAdjunta.getFileName());
            documentacionAdjuntaO.setComentario(documentacionAdjunta.getComentario());
            documentacionAdjuntaDBService.save(documentacionAdjuntaO);
        });

        // Actualizar el estado de solicitud si el estado ha cambiado
        if(estadoSolicitudAnterior != estadoSolicitudNuevo){
            // Requires the document to carry a Solicitud with an id; a missing Solicitud row is
            // skipped silently.
            Optional<Solicitud> solicitudOptional = solicitudRepository.findById(documentacionAdjunta.getSolicitud().getId());
            solicitudOptional.ifPresent(solicitud -> {
                solicitud.setEstadoSolicitud(estadoSolicitudNuevo);
                solicitudRepository.save(solicitud);
                solicitudRepository.flush();
            });
        }

        // AsyncResult gives an already completed future; when called through the Spring proxy, the
        // caller's future completes with the file name once this method ends on the async thread.
        return AsyncResult.forValue(documentacionAdjunta.getFileName());
    }

    @Transactional
    @Async
    @Override
    public ListenableFuture<Boolean> actualizarDocumentacionesAdjuntaYEstado(List<DocumentacionAdjunta> documentosAprobadosModificados,
                                                                             Long solicitudId,
                                                                             String observacion,
                                                                             EstadoSolicitud estadoSolicitud) {

        // Actualizar las documentaciones modificadas que han sido aprobadas
        documentosAprobadosModificados.forEach( documentacionAdjunta -> {
            Optional<DocumentacionAdjunta> documentacionAdjuntaOptional = documentacionAdjuntaDBService.findById(
                    documentacionAdjunta.getId());

            documentacionAdjuntaOptional.ifPresent(documentacionAdjuntaO -> {
                documentacionAdjuntaO.setStatus(documentacionAdjunta.getStatus());
                // The status is set on the loaded entity and also written by the repository's
                // updateEstado with the same id and status.
                documentacionAdjuntaDBService.updateEstado(documentacionAdjuntaO.getId(), documentacionAdjuntaO.getStatus());
            });
        });

        // Actualizar el estado de la solicitud
        Optional<Solicitud> solicitudOptional = solicitudRepository.findById(solicitudId);
        // If solicitudId has no row, no state is written, yet the method still returns TRUE.
        solicitudOptional.ifPresent(solicitud -> {
            solicitud.setEstadoSolicitud(estadoSolicitud);
            solicitud.setObservacion(observacion);
            // updateEstado writes the state and observation by id, and the flush sends the pending
            // SQL before the method ends.
            solicitudRepository.updateEstado(solicitud.getId(), solicitud.getEstadoSolicitud(), observacion);
            solicitudRepository.flush();
        });

        // TRUE is returned whenever no exception escapes, whatever was found or updated.
        return AsyncResult.forValue(Boolean.TRUE);
    }

    @Transactional
    @Async
    @Override
    public ListenableFuture<Boolean> actualizarEstadoSolicitud(Long idSolicitud,
                                                               EstadoSolicitud estadoSolicitud, String observacion) {

        // Actualizar el estado de la solicitud
        Optional<Solicitud> solicitudOptional = solicitudRepository.findById(idSolicitud);
        // Same flow as the bulk method without the documents: a missing id writes nothing and
        // still yields TRUE.
        solicitudOptional.ifPresent(solicitud -> {
            solicitud.setEstadoSolicitud(estadoSolicitud);
            solicitud.setObservacion(observacion);
            solicitudRepository.updateEstado(solicitud.getId(), solicitud.getEstadoSolicitud(), observacion);
            solicitudRepository.flush();

        });

        return AsyncResult.forValue( Boolean.TRUE);
    }

    @Override
    public Page<Solicitud> list(Pageable pageable) {
        // Runs in the class's read-only transaction; lazy parts of the returned Solicitudes are
        // not loaded here.
        return solicitudRepository.findAll(pageable);
    }

    @Override
    public Page<Solicitud> list(Pageable pageable, Specification<Solicitud> filter) {
        // The specification filters and the pageable sets page, size and sort for the same query.
        return solicitudRepository.findAll(filter, pageable);
    }

    @Override
    public int count() {
        // The repository's long count is narrowed to int by the cast.
        return (int) solicitudRepository.count();
    }


    @Override
    public List<SolicitudesReportGroupByEstados> countSolicitudesByIntermediarioGroupByEstado(
            TipoSolicitud tipoSolicitud ,Intermediario intermediario) {

        // Passes the intermediary's id, the name string of UserType.INTERMEDIARIO and the request
        // type's id; both arguments must be non-null.
        return solicitudRepository.countSolicitudesByIntermediarioGroupByEstado(intermediario.getId(), UserType.INTERMEDIARIO.name(), tipoSolicitud.getId());

    }

    @Override
    public List<SolicitudesReportGroupByEstados> countSolicitudesByPrestadorGroupByEstado(
            TipoSolicitud tipoSolicitud ,Prestador prestador) {
        // Same grouping keyed by the provider's id, with the name of UserType.BANCO as the role
        // string.
        return solicitudRepository.countSolicitudesByPrestadorGroupByEstado(prestador.getId(), UserType.BANCO.name(), tipoSolicitud.getId());
    }

    @Override
    public Solicitud getByNumeroDeSolicitud(TipoSolicitud tipoSolicitud, String numeroDeSolicitud) throws ServiceException{
        // Looks up by number together with type, so the same number under another TipoSolicitud is
        // not matched.
        Optional<Solicitud> solicitudOptional = solicitudRepository.findByNumeroDeSolicitudAndTipoSolicitud(numeroDeSolicitud,tipoSolicitud);

        if (solicitudOptional.isPresent()) {
            Solicitud solicitud = solicitudOptional.get();
            inicializarSolicitudRecuperada(solicitud);
            return solicitud;
        }else{
            // A missing match raises DBServiceException quoting the number; this method never
            // returns null.
            throw new DBServiceException(String.format("Solicitud con numero '%s' no encontrada",numeroDeSolicitud));
        }
    }

    /**
     * Hibernate.initialize needs an open session, which the callers give through the class's
     * read-only transaction. The method loads lazy collections so they can be read later, and
     * replaces null associations with new empty objects so callers always receive non-null parts.
     */
    private static void inicializarSolicitudRecuperada(Solicitud solicitud) {
        if(solicitud.getDetalleSimulacion() != null) {
            // The product's option, documentation and fiscal-activity lists are loaded only when
            // the detail has a product.
            if( solicitud.getDetalleSimulacion().getProducto() != null) {
                // Inicializar contenidos del repo
                Hibernate.initialize(solicitud.getDetalleSimulacion().getProducto().getPlazoList());
                Hibernate.initialize(solicitud.getDetalleSimulacion().getProducto().getAmortizacionesList());
                Hibernate.initialize(solicitud.getDetalleSimulacion().getProducto().getDestinosFondosList());
                Hibernate.initialize(solicitud.getDetalleSimulacion().getProducto().getPeriocidadesList());
                Hibernate.initialize(solicitud.getDetalleSimulacion().getProducto().getPeriodoDeGraciaList());
                Hibernate.initialize(solicitud.getDetalleSimulacion().getProducto().getDocumentacionesRequeridas());
                Hibernate.initialize(solicitud.getDetalleSimulacion().getProducto().getDocumentacionesOpcional());
                Hibernate.initialize(solicitud.getDetalleSimulacion().getProducto().getDocumentacionesLiquidacion());
                Hibernate.initialize(solicitud.getDetalleSimulacion().getProducto().getActividadesFiscales());

                // Missing options, the Inmueble and the Mueble get new empty objects here; the
                // Inmueble and Mueble checks are repeated at the end for Solicitudes without a
                // product.
                if (solicitud.getDetalleSimulacion().getPlazo() == null) {
                    solicitud.getDetalleSimulacion().setPlazo(new Plazo());
                }
                if (solicitud.getDetalleSimulacion().getAmortizacion() == null) {
                    solicitud.getDetalleSimulacion().setAmortizacion(new Amortizacion());
                }
                if (solicitud.getDetalleSimulacion().getPeriocidad() == null) {
                    solicitud.getDetalleSimulacion().setPeriocidad(new Periocidad());
                }
                if (solicitud.getInmueble() == null) {
                    solicitud.setInmueble(new Inmueble());
                }
                if (solicitud.getMueble() == null) {
                    solicitud.setMueble(new Mueble());
                }

                if (solicitud.getDetalleSimulacion().getDestinoFondos() == null) {
                    solicitud.getDetalleSimulacion().setDestinoFondos(new DestinoFondos());
                }
                if (solicitud.getDetalleSimulacion().getPeriodoDeGracia() == null) {
                    solicitud.getDetalleSimulacion().setPeriodoDeGracia(new PeriodoDeGracia());
                }

                // A new CurvaDeTasas is set only when the product's required-documentation list is
                // non-null and the product has no curve.
                if(solicitud.getDetalleSimulacion().getProducto().getDocumentacionesRequeridas() != null &&
                        solicitud.getDetalleSimulacion().getProducto().getCurvaDeTasas() == null){
                    solicitud.getDetalleSimulacion().getProducto().setCurvaDeTasas(new CurvaDeTasas());
                }


                if(solicitud.getDetalleSimulacion().getProducto().getDocumentacionesRequeridas() != null &&
                        !solicitud.getDetalleSimulacion().getProducto().getDocumentacionesRequeridas().isEmpty()) {
                    // For each required, optional and settlement documentation entry, the type set
                    // is loaded only when it is non-null and non-empty.
                    solicitud.getDetalleSimulacion().getProducto().getDocumentacionesRequeridas().forEach(documentacionRequerida -> {
                        if (documentacionRequerida.getDocumentacionTipoSet() != null &&
                                !documentacionRequerida.getDocumentacionTipoSet().isEmpty()) {
                            Hibernate.initialize(documentacionRequerida.getDocumentacionTipoSet());
                        }
                    });
                }

                if(solicitud.getDetalleSimulacion().getProducto().getDocumentacionesOpcional() != null &&
                        !solicitud.getDetalleSimulacion().getProducto().getDocumentacionesOpcional().isEmpty()) {
                    solicitud.getDetalleSimulacion().getProducto().getDocumentacionesOpcional().forEach(documentacionRequerida -> {
                        if (documentacionRequerida.getDocumentacionTipoSet() != null &&
                                !documentacionRequerida.getDocumentacionTipoSet().isEmpty()) {
                            Hibernate.initialize(documentacionRequerida.getDocumentacionTipoSet());
                        }
                    });
                }

                if(solicitud.getDetalleSimulacion().getProducto().getDocumentacionesLiquidacion() != null &&
                        !solicitud.getDetalleSimulacion().getProducto().getDocumentacionesLiquidacion().isEmpty()) {
                    solicitud.getDetalleSimulacion().getProducto().getDocumentacionesLiquidacion().forEach(documentacionRequerida -> {
                        if (documentacionRequerida.getDocumentacionTipoSet() != null &&
                                !documentacionRequerida.getDocumentacionTipoSet().isEmpty()) {
                            Hibernate.initialize(documentacionRequerida.getDocumentacionTipoSet());
                        }
                    });
                }
            }

            // Loads the cuota list, then for each cuota loads the cuota list of that cuota's own
            // detail.
            if(solicitud.getDetalleSimulacion().getCuotasSimulacion() != null &&
                    !solicitud.getDetalleSimulacion().getCuotasSimulacion().isEmpty()){

                Hibernate.initialize(solicitud.getDetalleSimulacion().getCuotasSimulacion());
                if (solicitud.getDetalleSimulacion().getCuotasSimulacion() != null &&
                        !solicitud.getDetalleSimulacion().getCuotasSimulacion().isEmpty()) {
                    for (CuotaSimulacion cuotaSimulacion : solicitud.getDetalleSimulacion().getCuotasSimulacion()) {
                        Hibernate.initialize(cuotaSimulacion.getDetalleSimulacion().getCuotasSimulacion());
                    }
                }

            }
        }else {
            // A Solicitud without a detail gets a new empty DetalleSimulacion, so the product
            // check further down can read it safely.
            solicitud.setDetalleSimulacion(new DetalleSimulacion());
        }

        if(solicitud.getCliente() != null){
            // The client's fiscal activities, accounts, contacts and Solicitudes are loaded only
            // when taxIdNumber is non-empty; taxIdNumber must not be null.
            if (!solicitud.getCliente().getTaxIdNumber().isEmpty()) {
                if ((solicitud.getCliente().getActividadesFiscales() != null &&
                        !solicitud.getCliente().getActividadesFiscales().isEmpty())) {
                    Hibernate.initialize(solicitud.getCliente().getActividadesFiscales());
                }
                if ((solicitud.getCliente().getCuentaBancarias() != null &&
                        !solicitud.getCliente().getCuentaBancarias().isEmpty())) {
                    Hibernate.initialize(solicitud.getCliente().getCuentaBancarias());
                }
                if ((solicitud.getCliente().getContactos() != null &&
                        !solicitud.getCliente().getContactos().isEmpty())) {
                    Hibernate.initialize(solicitud.getCliente().getContactos());
                }
                if ((solicitud.getCliente().getSolicitudes() != null &&
                        !solicitud.getCliente().getSolicitudes().isEmpty())) {
                    Hibernate.initialize(solicitud.getCliente().getSolicitudes());
                }
            }
        }else{
            // A missing client is replaced by a new empty Cliente, which is not saved.
            solicitud.setCliente(new Cliente());
        }

        // Codeudores are loaded when present; otherwise an empty list is set.
        if(solicitud.getCodeudores() != null){
            Hibernate.initialize(solicitud.getCodeudores());
        }else{
            solicitud.setCodeudores(new ArrayList<>());
        }

        // Inicializar contenidos del repo TipoSolicitud
        solicitud.getTipoSolicitud().getDocumentacionesRequeridas()
                .forEach(documentacion -> Hibernate.initialize(documentacion.getDocumentacionTipoSet()));
        solicitud.getTipoSolicitud().getDocumentacionesOpcional()
                .forEach(documentacion -> Hibernate.initialize(documentacion.getDocumentacionTipoSet()));
        solicitud.getTipoSolicitud().getDocumentacionesLiquidacion()
                .forEach(documentacion -> Hibernate.initialize(documentacion.getDocumentacionTipoSet()));
        solicitud.getTipoSolicitud().getDocumentacionesPersonaFisica()
                .forEach(documentacion -> Hibernate.initialize(documentacion.getDocumentacionTipoSet()));
        solicitud.getTipoSolicitud().getDocumentacionesPersonaJuridica()
                .forEach(documentacion -> Hibernate.initialize(documentacion.getDocumentacionTipoSet()));

        if(solicitud.getDocumentacionesAdjunta() != null){
            // Each attached document must have a DocumentacionRequerida, whose type set is loaded.
            Hibernate.initialize(solicitud.getDocumentacionesAdjunta());
            for (DocumentacionAdjunta documentacionAdjunta : solicitud.getDocumentacionesAdjunta() ) {
                Hibernate.initialize(documentacionAdjunta.getDocumentacionRequerida().getDocumentacionTipoSet());
            }

        }
        else{
            solicitud.setDocumentacionesAdjunta(new ArrayList<DocumentacionAdjunta>());
        }

        // The remaining absent associations each get a new empty object.
        if(solicitud.getContacto() == null){
            solicitud.setContacto(new Contacto());
        }

        if(solicitud.getCuentaBancariaSeleccionada() == null){
            solicitud.setCuentaBancariaSeleccionada(new CuentaBancaria());
        }

        if(solicitud.getExcencionSellos() == null){
            solicitud.setExcencionSellos(new ExcencionDeSellos());
        }

        if(solicitud.getActividadFiscalSeleccionada() == null){
            solicitud.setActividadFiscalSeleccionada(new ActividadFiscal());
        }

        // The detail is non-null at this point, so this gives a product placeholder to Solicitudes
        // whose detail has none.
        if(solicitud.getDetalleSimulacion().getProducto() == null){
            solicitud.getDetalleSimulacion().setProducto(new Producto());
        }

        // Repeats the Inmueble and Mueble defaults for Solicitudes that skipped the product
        // branch.
        if(solicitud.getInmueble() == null){
            solicitud.setInmueble(new Inmueble());
        }

        if(solicitud.getMueble() == null){
            solicitud.setMueble(new Mueble());
        }

    }



    /**
     * Spring calls this when a SolicitudSavedEvent is published, in the publisher's thread and
     * inside any transaction that is active then.
     */
    @EventListener
    public void normalListener(SolicitudSavedEvent solicitudSavedEvent){
        logger.info("normalListener done");
    }

    /**
     * Bound to SolicitudSavedEvent; by default a transactional listener runs after the publishing
     * transaction commits, and NOT_SUPPORTED makes it run with no transaction.
     */
    @TransactionalEventListener(SolicitudSavedEvent.class)
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public void transactionEventListener(){
        logger.info("Transaccion Done");
    }

}
