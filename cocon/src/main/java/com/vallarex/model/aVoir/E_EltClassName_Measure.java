/*
 * Maps each known IFC element class to the measure type of its take-offs and to an opening flag
 * for doors and windows. getInstanceForIfcName finds the constant for an IFC class name.
 * getCompatibleIfcClassNames returns the names in that class's group, taken from the arrays that
 * EIfcElementGroup builds from this enum. Openings are tested first and form their own group;
 * every other class falls into the group of its measure type.
 */
package com.vallarex.model.aVoir;

import com.vallarex.xfc.data.EMeasureType;

import java.util.Arrays;
import java.util.List;

/**
 * Classes d'éléments IFC (le nom de la constante est le nom de la classe IFC) et le type de mesure
 * de leurs métrés : nombre pour les équipements, les baies et les objets unitaires, longueur pour
 * les éléments linéaires (poutres, poteaux, réseaux...), surface pour les parois, planchers,
 * toitures et revêtements, volume pour les fondations.
 */
public enum E_EltClassName_Measure {
	/**
	 * Because name() doubles as the IFC class name, renaming a constant changes the IFC class it
	 * matches; declaration order sets the order of the group arrays.
	 */
	IfcActuator(EMeasureType.Count, false),
	IfcAirTerminal(EMeasureType.Count, false),
	IfcAirTerminalBox(EMeasureType.Count, false),
	IfcAirToAirHeatRecovery(EMeasureType.Count, false),
	IfcAlarm(EMeasureType.Count, false),
	IfcAudioVisualAppliance(EMeasureType.Count, false),
	IfcBeam(EMeasureType.Length, false),
	IfcBeamStandardCase(EMeasureType.Length, false),
	IfcBoiler(EMeasureType.Count, false),
	IfcBuildingElementProxy(EMeasureType.Count, false),
	IfcBurner(EMeasureType.Count, false),
	IfcCableCarrierFitting(EMeasureType.Count, false),
	IfcCableCarrierSegment(EMeasureType.Length, false),
	IfcCableFitting(EMeasureType.Count, false),
	IfcCableSegment(EMeasureType.Length, false),
	IfcChiller(EMeasureType.Count, false),
	IfcChimney(EMeasureType.Count, false),
	IfcCivilElement(EMeasureType.Count, false),
	IfcCoil(EMeasureType.Count, false),
	IfcColumn(EMeasureType.Length, false),
	IfcColumnStandardCase(EMeasureType.Length, false),
	IfcCommunicationsAppliance(EMeasureType.Count, false),
	IfcCompressor(EMeasureType.Count, false),
	IfcCondenser(EMeasureType.Count, false),
	IfcController(EMeasureType.Count, false),
	IfcCooledBeam(EMeasureType.Count, false),
	IfcCoolingTower(EMeasureType.Count, false),
	IfcCovering(EMeasureType.Area, false),
	IfcCurtainWall(EMeasureType.Area, false),
	IfcDamper(EMeasureType.Count, false),
	IfcDiscreteAccessory(EMeasureType.Count, false),
	IfcDistributionChamberElement(EMeasureType.Count, false),
	IfcDistributionControlElement(EMeasureType.Count, false),
	IfcDistributionElement(EMeasureType.Count, false),
	IfcDistributionFlowElement(EMeasureType.Count, false),
	/**
	 * Doors and windows keep Count as their measure type, but the opening flag sets them apart:
	 * getCompatibleIfcClassNames gives IfcDoor only the four door and window classes, not the
	 * count-based ones.
	 */
	IfcDoor(EMeasureType.Count, true),
	IfcDoorStandardCase(EMeasureType.Count, true),
	IfcDuctFitting(EMeasureType.Count, false),
	/**
	 * Segments are measured by Length while their fittings are counted, so
	 * getCompatibleIfcClassNames never puts a fitting in the same group as its segment.
	 */
	IfcDuctSegment(EMeasureType.Length, false),
	IfcDuctSilencer(EMeasureType.Count, false),
	IfcElectricAppliance(EMeasureType.Count, false),
	IfcElectricApplianceType(EMeasureType.Count, false),
	IfcElectricDistributionBoard(EMeasureType.Count, false),
	IfcElectricDistributionPoint(EMeasureType.Count, false),
	IfcElectricFlowStorageDevice(EMeasureType.Count, false),
	IfcElectricGenerator(EMeasureType.Count, false),
	IfcElectricMotor(EMeasureType.Count, false),
	IfcElectricTimeControl(EMeasureType.Count, false),
	IfcElementAssembly(EMeasureType.Count, false),
	IfcEnergyConversionDevice(EMeasureType.Count, false),
	IfcEngine(EMeasureType.Count, false),
	IfcEvaporativeCooler(EMeasureType.Count, false),
	IfcEvaporator(EMeasureType.Count, false),
	IfcFan(EMeasureType.Count, false),
	IfcFilter(EMeasureType.Count, false),
	IfcFireSuppressionTerminal(EMeasureType.Count, false),
	IfcFlowController(EMeasureType.Count, false),
	IfcFlowFitting(EMeasureType.Count, false),
	IfcFlowInstrument(EMeasureType.Count, false),
	IfcFlowMeter(EMeasureType.Count, false),
	IfcFlowMovingDevice(EMeasureType.Count, false),
	IfcFlowSegment(EMeasureType.Length, false),
	IfcFlowStorageDevice(EMeasureType.Count, false),
	IfcFlowTerminal(EMeasureType.Count, false),
	IfcFlowTreatmentDevice(EMeasureType.Count, false),
	/**
	 * The only Volume class here, so volumeBasedClassNames holds just this name.
	 */
	IfcFooting(EMeasureType.Volume, false),
	IfcFurnishingElement(EMeasureType.Count, false),
	IfcGeographicElement(EMeasureType.Count, false),
	IfcHeatExchanger(EMeasureType.Count, false),
	IfcHumidifier(EMeasureType.Count, false),
	IfcInterceptor(EMeasureType.Count, false),
	IfcJunctionBox(EMeasureType.Count, false),
	IfcLamp(EMeasureType.Count, false),
	IfcLightFixture(EMeasureType.Count, false),
	IfcMechanicalFastener(EMeasureType.Count, false),
	IfcMedicalDevice(EMeasureType.Count, false),
	IfcMember(EMeasureType.Length, false),
	IfcMemberStandardCase(EMeasureType.Length, false),
	IfcMotorConnection(EMeasureType.Count, false),
	IfcOutlet(EMeasureType.Count, false),
	IfcPile(EMeasureType.Length, false),
	IfcPipeFitting(EMeasureType.Count, false),
	IfcPipeSegment(EMeasureType.Length, false),
	IfcPlate(EMeasureType.Area, false),
	IfcPlateStandardCase(EMeasureType.Area, false),
	IfcProtectiveDevice(EMeasureType.Count, false),
	IfcProtectiveDeviceTrippingUnit(EMeasureType.Count, false),
	IfcPump(EMeasureType.Count, false),
	IfcRailing(EMeasureType.Length, false),
	IfcRamp(EMeasureType.Count, false),
	IfcRampFlight(EMeasureType.Count, false),
	IfcRoof(EMeasureType.Area, false),
	IfcSanitaryTerminal(EMeasureType.Count, false),
	IfcSensor(EMeasureType.Count, false),
	IfcShadingDevice(EMeasureType.Count, false),
	IfcSlab(EMeasureType.Area, false),
	IfcSlabElementedCase(EMeasureType.Area, false),
	IfcSlabStandardCase(EMeasureType.Area, false),
	IfcSolarDevice(EMeasureType.Count, false),
	/**
	 * IfcSpace is measured by Area, which puts it in the same group as walls, slabs, roofs,
	 * coverings and plates.
	 */
	IfcSpace(EMeasureType.Area, false),
	IfcSpaceHeater(EMeasureType.Count, false),
	IfcStackTerminal(EMeasureType.Count, false),
	IfcStair(EMeasureType.Count, false),
	IfcStairFlight(EMeasureType.Count, false),
	IfcSwitchingDevice(EMeasureType.Count, false),
	IfcTank(EMeasureType.Count, false),
	IfcTransformer(EMeasureType.Count, false),
	IfcTransportElement(EMeasureType.Count, false),
	IfcTubeBundle(EMeasureType.Count, false),
	IfcUnitaryControlElement(EMeasureType.Count, false),
	IfcUnitaryEquipment(EMeasureType.Count, false),
	IfcValve(EMeasureType.Count, false),
	IfcWall(EMeasureType.Area, false),
	IfcWallElementedCase(EMeasureType.Area, false),
	IfcWallStandardCase(EMeasureType.Area, false),
	IfcWasteTerminal(EMeasureType.Count, false),
	IfcWindow(EMeasureType.Count, true),
	IfcWindowStandardCase(EMeasureType.Count, true);

	/**
	 * Read through getMeasureType; together with opening, it selects the group in
	 * getCompatibleIfcClassNames.
	 */
	private EMeasureType measureType;
	/** baie (porte, fenêtre) */
	private boolean opening;

	private E_EltClassName_Measure(EMeasureType measureType, boolean opening) {
		this.measureType = measureType;
		this.opening = opening;
	}

	/**
	 * Returns the constant name unchanged, such as IfcWallStandardCase, which is exactly the
	 * string getInstanceForIfcName matches.
	 */
	public String getIfcName() {
		return name();
	}

	/**
	 * @return la constante dont le nom est ifcName, null si la classe IFC n'est pas connue
	 */
	public static E_EltClassName_Measure getInstanceForIfcName(String ifcName) {
		// A linear, case-sensitive scan. Unlike valueOf, it returns null rather than throwing for
		// an unknown name, and a null ifcName also gives null. For example, "IfcWall" gives
		// IfcWall and "IFCWALL" gives null.
		for (E_EltClassName_Measure e : values()) {
			if (e.name().equals(ifcName)) {
				return e;
			}
		}
		return null;
	}

	public EMeasureType getMeasureType() {
		return measureType;
	}

	/**
	 * Package-private: EIfcElementGroup reads it to build the opening group.
	 */
	boolean isOpening() {
		return opening;
	}

	/**
	 * Noms des classes IFC dont les métrés relèvent de la même famille de mesure (les baies forment
	 * une famille à part).
	 */
	public List<String> getCompatibleIfcClassNames() {
		String[] classNames;
		// The opening test comes first, so a door or window never falls into the Count group
		// despite its Count measure type.
		if (opening) {
			classNames = EIfcElementGroup.openingClassNames;
		} else if (EMeasureType.Count.equals(measureType)) {
			classNames = EIfcElementGroup.countBasedClassNames;
		} else if (EMeasureType.Length.equals(measureType)) {
			classNames = EIfcElementGroup.lengthBasedClassNames;
		} else if (EMeasureType.Area.equals(measureType)) {
			classNames = EIfcElementGroup.areaBasedClassNames;
		} else if (EMeasureType.Volume.equals(measureType)) {
			classNames = EIfcElementGroup.volumeBasedClassNames;
		} else {
			// Taken when measureType is null or none of the four listed types.
			classNames = EIfcElementGroup.anyTypeClassNames;
		}
		// Arrays.asList wraps the shared static array without copying: add and remove throw
		// UnsupportedOperationException, and set would change the group for every caller. For
		// example, IfcWall gives, in declaration order: IfcCovering, IfcCurtainWall, IfcPlate,
		// IfcPlateStandardCase, IfcRoof, IfcSlab, IfcSlabElementedCase, IfcSlabStandardCase,
		// IfcSpace, IfcWall, IfcWallElementedCase and IfcWallStandardCase.
		return Arrays.asList(classNames);
	}
}
