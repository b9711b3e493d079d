/*
 * Empty class with no fields or methods, so it holds no configuration.
 */
package com.zc.logger.config;

public class Config {
}
