[
  {"code": "worksite.eau_potab", "inies_code": "829", "unit": "m3", "EMeasureType": "Volume"},
  {"code": "worksite.trait_eau_ass", "inies_code": "830", "unit": "m3", "EMeasureType": "Volume"},
  {"code": "worksite.energ_imp_elec_autre", "inies_code": "", "unit": "kWh", "EMeasureType": "Power"},
  {"code": "worksite.engins_carb_engin", "inies_code": "", "unit": "L", "EMeasureType": "Volume_litre"},
  {"code": "worksite.terrassement_carb_excavTerre", "inies_code": "", "unit": "L", "EMeasureType": "Volume_litre"},
  {"code": "worksite.terrassement_exportTerre", "inies_code": "", "unit": "tkm", "EMeasureType": "Tonne_km"},
  {"code": "worksite.terrassement_importTerre", "inies_code": "", "unit": "tkm", "EMeasureType": "Tonne_km"},
  {"code": "worksite.trait_exportTerre", "inies_code": "", "unit": "kg", "EMeasureType": "Weight"}
]
