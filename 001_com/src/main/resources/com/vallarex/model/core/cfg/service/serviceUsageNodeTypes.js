[
  {
    "code": "usage.energ.imp_elec_chauf",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.imp_elec_clim",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.imp_elec_ecs",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.imp_elec_eclair",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.imp_elec_vent",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.imp_elec_dist",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.imp_elec_aux",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.imp_elec_aue",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.imp_elec_spe",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.imp_elec_autre",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.imp_gaz_chaud",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.imp_gaz_clim",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.imp_gaz_ecs",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.imp_fioul_chaud",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.imp_fioul_froid",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.imp_fioul_ecs",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.imp_bois_chaud",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.imp_bois_froid",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.imp_bois_ecs",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.imp_charbon_chaud",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.imp_charbon_froid",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.imp_charbon_ecs",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.imp_ecs",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.res_fourn_chaud",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.res_fourn_froid",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.res_fourn_ecs",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.exp_elec",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.energ.auto_elec",
    "inies_code": "",
    "unit": "kWh",
    "EMeasureType": "Power"
  },
  {
    "code": "usage.fluide",
    "inies_code": "",
    "unit": "kg",
    "EMeasureType": "Weight"
  },
  {
    "code": "usage.eau_conv",
    "inies_code": "",
    "unit": "m3",
    "EMeasureType": "Volume"
  },
  {
    "code": "usage.eau_pluie_usage_int",
    "inies_code": "",
    "unit": "m3",
    "EMeasureType": "Volume"
  },
  {
    "code": "usage.trait_eau_ass",
    "inies_code": "",
    "unit": "m3",
    "EMeasureType": "Volume"
  },
  {
    "code": "usage.trait_dechet_dang_inci",
    "inies_code": "",
    "unit": "kg",
    "EMeasureType": "Weight"
  },
  {
    "code": "usage.trait_dechet_iner_enfo",
    "inies_code": "",
    "unit": "kg",
    "EMeasureType": "Weight"
  },
  {
    "code": "usage.trait_dechet_non_dang_enfo",
    "inies_code": "",
    "unit": "kg",
    "EMeasureType": "Weight"
  },
  {
    "code": "parcel.eau_potable_arrosage",
    "inies_code": "",
    "unit": "m3",
    "EMeasureType": "Volume"
  },
  {
    "code": "parcel.eau_pluie_arrosage",
    "inies_code": "",
    "unit": "m3",
    "EMeasureType": "Volume"
  },
  {
    "code": "parcel.eau_pluie_sur_parcelle",
    "inies_code": "",
    "unit": "m3",
    "EMeasureType": "Volume"
  },
  {
    "code": "parcel.eau_usag_part",
    "inies_code": "",
    "unit": "m3",
    "EMeasureType": "Volume"
  },
  {
    "code": "parcel.trait_eau_ass",
    "inies_code": "",
    "unit": "m3",
    "EMeasureType": "Volume"
  }
]
