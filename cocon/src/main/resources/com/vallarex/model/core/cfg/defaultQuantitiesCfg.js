{
  "cfgByClass": {
    "IfcWall": [
      "Area{Qto_WallBaseQuantities@NetSideArea}",
      "Area{BaseQuantities@NetSideArea}",
      "Area{Qto_WallBaseQuantities@GrossSideArea}",
      "Area{BaseQuantities@GrossSideArea}",
      "Length:to:Area{Qto_WallBaseQuantities@Length} * Length:to:Area{Qto_WallBaseQuantities@Height}"
    ],
    "IfcWallStandardCase": [
      "Area{Qto_WallBaseQuantities@NetSideArea}",
      "Area{BaseQuantities@NetSideArea}",
      "Area{Qto_WallBaseQuantities@GrossSideArea}",
      "Area{BaseQuantities@GrossSideArea}",
      "Length:to:Area{Qto_WallBaseQuantities@Length} * Length:to:Area{Qto_WallBaseQuantities@Height}"
    ],
    "IfcWallElementedCase": [
      "Area{Qto_WallBaseQuantities@NetSideArea}",
      "Area{BaseQuantities@NetSideArea}",
      "Area{Qto_WallBaseQuantities@GrossSideArea}",
      "Area{BaseQuantities@GrossSideArea}",
      "Length:to:Area{Qto_WallBaseQuantities@Length} * Length:to:Area{Qto_WallBaseQuantities@Height}"
    ],
    "IfcCurtainWall": [
      "Area{Qto_CurtainWallQuantities@NetSideArea}",
      "Area{BaseQuantities@NetSideArea}",
      "Area{Qto_CurtainWallQuantities@GrossSideArea}",
      "Area{BaseQuantities@GrossSideArea}",
      "Length:to:Area{Qto_CurtainWallQuantities@Length} * Length:to:Area{Qto_CurtainWallQuantities@Height}"
    ],
    "IfcSlab": [
      "Area{Qto_SlabBaseQuantities@NetArea}",
      "Area{BaseQuantities@NetArea}",
      "Area{Qto_SlabBaseQuantities@GrossArea}",
      "Area{BaseQuantities@GrossArea}"
    ],
    "IfcSlabStandardCase": [
      "Area{Qto_SlabBaseQuantities@NetArea}",
      "Area{BaseQuantities@NetArea}",
      "Area{Qto_SlabBaseQuantities@GrossArea}",
      "Area{BaseQuantities@GrossArea}"
    ],
    "IfcSlabElementedCase": [
      "Area{Qto_SlabBaseQuantities@NetArea}",
      "Area{BaseQuantities@NetArea}",
      "Area{Qto_SlabBaseQuantities@GrossArea}",
      "Area{BaseQuantities@GrossArea}"
    ],
    "IfcRoof": [
      "Area{Qto_RoofBaseQuantities@NetArea}",
      "Area{BaseQuantities@NetArea}",
      "Area{Qto_RoofBaseQuantities@GrossArea}",
      "Area{BaseQuantities@GrossArea}"
    ],
    "IfcCovering": [
      "Area{Qto_CoveringBaseQuantities@NetArea}",
      "Area{BaseQuantities@NetArea}",
      "Area{Qto_CoveringBaseQuantities@GrossArea}",
      "Area{BaseQuantities@GrossArea}"
    ],
    "IfcPlate": [
      "Area{Qto_PlateBaseQuantities@NetArea}",
      "Area{BaseQuantities@NetArea}",
      "Area{Qto_PlateBaseQuantities@GrossArea}",
      "Area{BaseQuantities@GrossArea}"
    ],
    "IfcPlateStandardCase": [
      "Area{Qto_PlateBaseQuantities@NetArea}",
      "Area{BaseQuantities@NetArea}",
      "Area{Qto_PlateBaseQuantities@GrossArea}",
      "Area{BaseQuantities@GrossArea}"
    ],
    "IfcSpace": [
      "Area{Qto_SpaceBaseQuantities@NetFloorArea}",
      "Area{BaseQuantities@NetFloorArea}",
      "Area{Qto_SpaceBaseQuantities@GrossFloorArea}",
      "Area{BaseQuantities@GrossFloorArea}"
    ],
    "IfcBeam": [
      "Length{Qto_BeamBaseQuantities@Length}",
      "Length{BaseQuantities@Length}"
    ],
    "IfcBeamStandardCase": [
      "Length{Qto_BeamBaseQuantities@Length}",
      "Length{BaseQuantities@Length}"
    ],
    "IfcColumn": [
      "Length{Qto_ColumnBaseQuantities@Length}",
      "Length{BaseQuantities@Length}"
    ],
    "IfcColumnStandardCase": [
      "Length{Qto_ColumnBaseQuantities@Length}",
      "Length{BaseQuantities@Length}"
    ],
    "IfcMember": [
      "Length{Qto_MemberBaseQuantities@Length}",
      "Length{BaseQuantities@Length}"
    ],
    "IfcMemberStandardCase": [
      "Length{Qto_MemberBaseQuantities@Length}",
      "Length{BaseQuantities@Length}"
    ],
    "IfcPile": [
      "Length{Qto_PileBaseQuantities@Length}",
      "Length{BaseQuantities@Length}"
    ],
    "IfcRailing": [
      "Length{Qto_RailingBaseQuantities@Length}",
      "Length{BaseQuantities@Length}"
    ],
    "IfcPipeSegment": [
      "Length{Qto_PipeSegmentBaseQuantities@Length}",
      "Length{BaseQuantities@Length}"
    ],
    "IfcDuctSegment": [
      "Length{Qto_DuctSegmentBaseQuantities@Length}",
      "Length{BaseQuantities@Length}"
    ],
    "IfcCableSegment": [
      "Length{Qto_CableSegmentBaseQuantities@Length}",
      "Length{BaseQuantities@Length}"
    ],
    "IfcCableCarrierSegment": [
      "Length{Qto_CableCarrierSegmentBaseQuantities@Length}",
      "Length{BaseQuantities@Length}"
    ],
    "IfcFooting": [
      "Volume{Qto_FootingBaseQuantities@NetVolume}",
      "Volume{BaseQuantities@NetVolume}",
      "Volume{Qto_FootingBaseQuantities@GrossVolume}",
      "Volume{BaseQuantities@GrossVolume}"
    ],
    "IfcDoor": [
      "Count{1}"
    ],
    "IfcDoorStandardCase": [
      "Count{1}"
    ],
    "IfcWindow": [
      "Count{1}"
    ],
    "IfcWindowStandardCase": [
      "Count{1}"
    ]
  }
}
