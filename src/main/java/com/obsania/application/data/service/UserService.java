package com.obsania.application.data.service;

import org.springframework.stereotype.Service;

/**
 * Injected by the start and configuration views, which call nothing on it yet.
 */
@Service
public class UserService {
}
