package com.obsania.application.data.service.localServices.cliente;

import com.obsania.application.data.entity.User;
import com.obsania.application.data.entity.cliente.Cliente;
import com.obsania.application.data.entity.solicitud.EstadoSolicitud;
import com.obsania.application.data.entity.solicitud.TipoSolicitud;
import com.obsania.application.data.model.SessionInformation;
import com.obsania.application.data.model.enums.TipoDeDocumento;

import java.util.stream.Collectors;

import org.hibernate.Hibernate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Clients in the local database. A client is found by its tax id number, which is unique.
 */
@Service
@Transactional(readOnly = true)
public class ClienteDBServiceImpl {

    @Autowired
    private ClienteRepository repository;

    /**
     * Null when absent.
     */
    public Cliente getById(Long id) {
        return repository.findById(id).orElse(null);
    }

    /**
     * Id 0 marks a client not stored yet, so it is saved as new.
     */
    @Transactional
    public Cliente save(Cliente cliente) {
        if (cliente.getId() != null && cliente.getId() == 0) {
            cliente.setId(null);
        }
        return repository.save(cliente);
    }

    /**
     * Runs synchronously. Null when no client has this tax id number; otherwise the client comes
     * with its activities, accounts, contacts and solicitudes loaded for use after the transaction.
     */
    public Cliente obtenerClienteYSolicitudesByTaxIdAsync(User user, SessionInformation sessionInformation, TipoDeDocumento taxIdType,
                                                          String taxIdNumber, TipoSolicitud tipoSolicitud) {
        Cliente cliente = repository.findByTaxIdNumber(taxIdNumber.replace("-", "")).orElse(null);
        if (cliente != null) {
            Hibernate.initialize(cliente.getActividadesFiscales());
            Hibernate.initialize(cliente.getCuentaBancarias());
            Hibernate.initialize(cliente.getContactos());
            // Only the solicitudes of this type still being filled in count as pending.
            cliente.setSolicitudes(cliente.getSolicitudes().stream()
                    .filter(s -> s.getEstadoSolicitud() == EstadoSolicitud.INT_01_CUR_PEND_INF
                            && s.getTipoSolicitud().getCodigo().equals(tipoSolicitud.getCodigo()))
                    .collect(Collectors.toList()));
        }
        return cliente;
    }
}
