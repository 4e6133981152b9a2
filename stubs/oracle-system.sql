-- Stand-in for the Oracle server's own SYSTEM.SCHEMA_IMPORT procedure, on H2.
CREATE SCHEMA IF NOT EXISTS SYSTEM;
CREATE ALIAS IF NOT EXISTS SYSTEM.SCHEMA_IMPORT FOR 'ibase.system.config.SchemaImport.schemaImport';
