package com.obsania.application.data.service.restServices.products;

import com.obsania.application.data.service.restServices.RCServiceBase;

import org.springframework.stereotype.Service;

/**
 * Remote product client. ProductoProxiServiceImpl injects it, but products are only read from the
 * local database, so it has no operations.
 */
@Service
public class ProductoRCServiceImpl extends RCServiceBase {
}
