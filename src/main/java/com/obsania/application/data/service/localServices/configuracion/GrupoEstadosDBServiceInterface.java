package com.obsania.application.data.service.localServices.configuracion;

import com.obsania.application.data.entity.UserType;
import com.obsania.application.data.entity.configuracion.GrupoEstados;
import com.obsania.application.data.service.localServices.interfaces.CrudDBService;

import java.util.List;

/**
 * Service operations for GrupoEstados: the BaseCrudView ones plus the lookup by user type.
 */
public interface GrupoEstadosDBServiceInterface extends CrudDBService<GrupoEstados> {
    /**
     * The groups of this user type not marked eliminado, ordered by secuencia.
     */
    List<GrupoEstados> findAllByUserType(UserType userType);
}
