package app.sql

/** Schema of accessory_zone: the zone overrides a furniture or accessory (object) sets on its targets. */
object AccessoryZoneQueries {
    const val CREATE_TABLE = "CREATE TABLE accessory_zone (_id INTEGER PRIMARY KEY,object_id INTEGER,object_type TEXT,target_id INTEGER,name TEXT,guidance TEXT,config_target TEXT,rotation_increment REAL,is_visible_in_recap BOOLEAN )"
    const val CREATE_INDEX = "CREATE INDEX accessory_zone_object_idx ON accessory_zone(object_type ASC,object_id ASC)"
}
