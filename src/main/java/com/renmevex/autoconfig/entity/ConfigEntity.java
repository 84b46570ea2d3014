/*
 * Holds three keyed tables of configuration data: general config models, special config models,
 * and model-to-app bindings. The getters return the live maps, so entries a caller adds are kept
 * in this object. The setters replace a map outright. The default maps start empty, not null.
 */
package com.renmevex.autoconfig.entity;

import java.util.HashMap;
import java.util.Map;

public class ConfigEntity {

	/**
	 * general config models
	 */
	private Map<String, ConfigModelEntity> generalModelMap = new HashMap<String, ConfigModelEntity>(5);
	/**
	 * model-app bind table
	 */
	private Map<String, ConfigModelMapEntity> modelMapMap = new HashMap<String, ConfigModelMapEntity>(10);
	/**
	 * special config models
	 */
	private Map<String, ConfigModelEntity> specialModelMap = new HashMap<String, ConfigModelEntity>(10);

	public Map<String, ConfigModelEntity> getGeneralModelMap() {
		return generalModelMap;
	}

	public Map<String, ConfigModelMapEntity> getModelMapMap() {
		return modelMapMap;
	}

	public Map<String, ConfigModelEntity> getSpecialModelMap() {
		return specialModelMap;
	}

	public void setGeneralModelMap(Map<String, ConfigModelEntity> generalModelMap) {
		this.generalModelMap = generalModelMap;
	}

	public void setModelMapMap(Map<String, ConfigModelMapEntity> modelMapMap) {
		this.modelMapMap = modelMapMap;
	}

	public void setSpecialModelMap(Map<String, ConfigModelEntity> specialModelMap) {
		this.specialModelMap = specialModelMap;
	}

}
