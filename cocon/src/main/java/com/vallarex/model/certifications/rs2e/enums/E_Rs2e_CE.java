/*
 * Three exposure classes with no fields, identified only by their constant names.
 */
package com.vallarex.model.certifications.rs2e.enums;

/**
 * Classe d'exposition du bâtiment (CE, CE1, CE2). Le nom est enregistré tel quel dans le jeu de
 * propriétés du bâtiment, il ne dépend donc pas de la langue.
 */
public enum E_Rs2e_CE {
	CE,
	CE1,
	CE2
}
